/*
 * Describes one step: the class attribute names the step implementation, and each repeated arg
 * child becomes an Argument in document order. isValid delegates to StepRunner.isValid, passing
 * this node and an empty URL array.
 */
package com.elnovio.globalwire.lpinstaller.xml.step;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.google.common.collect.Lists;
import com.elnovio.globalwire.lpinstaller.step.StepRunner;

import java.net.URL;
import java.util.List;

public class StepNode {
    private String clazz;
    private List<Argument> argumentList = Lists.newArrayList();

    public String getClazzName() {
        return clazz;
    }

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "arg")
    public List<Argument> getArgumentList() {
        return argumentList;
    }

    @JacksonXmlProperty(localName = "class", isAttribute = true)
    public void setClazzName(String clazz) {
        this.clazz = clazz;
    }

    public boolean isValid() {
        return StepRunner.isValid(this, new URL[0]);
    }
}
