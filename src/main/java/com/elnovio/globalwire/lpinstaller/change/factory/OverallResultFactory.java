package com.elnovio.globalwire.lpinstaller.change.factory;

import com.elnovio.globalwire.lpinstaller.change.OverallResult;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;

import java.util.Map;

/**
 * Factory for the {@link OverallResult} class.
 */
public interface OverallResultFactory {
    /**
     * Builds the overall outcome from whether every step passed, the result recorded for each
     * step, and the steps keyed by their class.
     */
    OverallResult create(boolean success, Map<AbstractStep, Result> resultMap, Map<Class, AbstractStep> stepMap);
}
