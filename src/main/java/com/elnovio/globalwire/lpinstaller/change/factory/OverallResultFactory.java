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
     * Builds the overall outcome from whether the install aborted, the result recorded for each
     * step, and the steps keyed by their class.
     */
    OverallResult create(boolean installHasAborted, Map<AbstractStep, Result> installationResults, Map<Class, AbstractStep> installStepList);
}
