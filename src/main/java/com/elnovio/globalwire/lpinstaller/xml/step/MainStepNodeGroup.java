/*
 * Pairs the main steps of one phase with the revert steps that undo them. Step elements placed
 * directly under the phase fill the main group, and a revert_steps child fills the revert group,
 * which is always tagged REVERT. The main group's type is assigned by MainStepNodeContainer.
 */
package com.elnovio.globalwire.lpinstaller.xml.step;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.elnovio.globalwire.lpinstaller.step.common.StepType;

import java.util.List;

public class MainStepNodeGroup {
    private StepNodeGroup mainStepGroup = new StepNodeGroup();
    private StepNodeGroup revertStepGroup = new StepNodeGroup();

    MainStepNodeGroup() {
        revertStepGroup.setStepType(StepType.REVERT);
    }

    // Lets an empty element with text content deserialize into an empty group.
    MainStepNodeGroup(String dummy) {
        this();
    }

    public StepNodeGroup getMainStepGroup() {
        return mainStepGroup;
    }

    public StepNodeGroup getRevertStepGroup() {
        return revertStepGroup;
    }

    /**
     * Swaps in a new, untyped StepNodeGroup, so any StepType set earlier on the main group is lost
     * until the container's setter tags it again.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JsonProperty("step")
    public void setSteps(List<StepNode> steps) {
        mainStepGroup = new StepNodeGroup();
        mainStepGroup.setSteps(steps);
    }

    @JsonProperty("revert_steps")
    public void setRevertStepGroup(StepNodeGroup revertStepGroup) {
        this.revertStepGroup = revertStepGroup;
        this.revertStepGroup.setStepType(StepType.REVERT);
    }
}
