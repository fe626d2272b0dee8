/*
 * Holds an ordered list of StepNode entries together with the StepType of the phase it belongs to.
 * Steps bind from repeated step elements with no wrapper element. The type is excluded from
 * binding and is set by MainStepNodeGroup or MainStepNodeContainer.
 */
package com.elnovio.globalwire.lpinstaller.xml.step;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.google.common.collect.Lists;
import com.elnovio.globalwire.lpinstaller.step.common.StepType;

import java.util.List;

public class StepNodeGroup {
    private List<StepNode> steps = Lists.newArrayList();
    private StepType stepType;

    StepNodeGroup() {}

    public List<StepNode> getSteps() {
        return steps;
    }

    public StepType getStepType() {
        return stepType;
    }

    @JsonIgnore
    public void setStepType(StepType stepType) {
        this.stepType = stepType;
    }

    @JacksonXmlElementWrapper(useWrapping = false)
    @JsonProperty("step")
    public void setSteps(List<StepNode> steps) {
        this.steps = steps;
    }
}
