/*
 * Collects what a step run produced: an overall success flag, each step's Result keyed by step,
 * and a lookup from step class to step instance. Guice assisted injection builds it: the caller
 * supplies those three values and the injector supplies the installer modules root directory.
 * printResults walks the results and logs each step's change steps, merge steps, warnings and
 * errors. Paths under the modules root are shown in relative form.
 */
package com.elnovio.globalwire.lpinstaller.change;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.Logger;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerModulesRootDir;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;

import gw.fs.IDirectory;

import java.util.Collections;
import java.util.Map;

import org.gradle.api.logging.Logging;

/**
 * Overall result for the change steps.
 */
public class OverallResult {
    
    static final Logger logger = new Logger(Logging.getLogger(OverallResult.class));

    private boolean success;
    private Map<AbstractStep, Result> resultMap;
    /**
     * This uses raw Class keys, and getResult uses it to go from a step class to the registered
     * step instance.
     */
    private Map<Class, AbstractStep> stepMap;

    private IDirectory modulesRoot;

    /**
     * The constructor is private, so instances come from Guice rather than from new.
     */
    @Inject
    private OverallResult(@Assisted boolean success, @Assisted Map<AbstractStep, Result> resultMap, @Assisted Map<Class, AbstractStep> stepMap, @InstallerModulesRootDir IDirectory modulesRoot) {
        this.success = success;
        this.resultMap = resultMap;
        this.stepMap = stepMap;
        this.modulesRoot = modulesRoot;
    }

    public boolean isSuccess() {
        return success;
    }

    public Map<AbstractStep, Result> getResultMap() {
        // The map cannot be modified through this view, but the Result objects inside it can still
        // be changed.
        return Collections.unmodifiableMap(resultMap);
    }

    public Result getResult(Class clazz) {
        // This takes two lookups: first from the class to its step through stepMap, then from that
        // step to its Result.
        return resultMap.get(stepMap.get(clazz));
    }

    public void printResults(boolean includeNoAction) {
        logger.lifecycle("");
        logger.lifecycle("Change Details:");
        // Steps print in the iteration order of whatever map was passed in.
        for (Map.Entry<AbstractStep, Result> res : resultMap.entrySet()) {
            AbstractStep _step = res.getKey();
            logger.lifecycle("");
            logger.lifecycle(_step.getStepType() + " STEP");
            logger.lifecycle(_step.getName());

            for (ChangeStep cstep : res.getValue().getSteps()) {
                // When includeNoAction is false, a NO_ACTION step is skipped together with its
                // merge steps.
                if (!includeNoAction && cstep.getAction() == Action.NO_ACTION) {
                    continue;
                }
                logger.lifecycle(getLogLine(cstep));
                for(MergeChangeStep mstep : cstep.getMergeSteps()) {
                  logger.lifecycle(mstep.getActionString());
                }
            }

            // Warnings go through Logger.warn, which writes at lifecycle level with a [WARN] tag.
            for(WarningItem warning: res.getValue().getWarnings()) {
                logger.warn(warning.getDetails());
            }

            for (ErrorItem err : res.getValue().getErrors()) {
                logger.error(err.getDetails());
                // A second, empty error line is logged only to carry the exception, so that its
                // stack trace appears.
                if (err.getException() != null) {
                    // This will set the caught exception as the cause of the grade log exception.  This ensures the stack trace
                    // for the caught exception will be displayed.
                    logger.error("", err.getException());
                }
            }
        }
        logger.lifecycle("");
    }
    
    private String getLogLine(ChangeStep step) {
        // For example, a COPY whose source is outside the modules root and whose target is inside
        // it prints "COPY, source: " plus the absolute source path, then ", target: " plus the
        // target path relative to the root.
        StringBuffer logBuf = new StringBuffer(step.getAction().toString());
        if (step.getSource() != null) {
            logBuf.append(", source: ");
            // isDescendantOf chooses between the form relative to modulesRoot and the full path
            // string. The same check is repeated for the target below.
            if(step.getSource().isDescendantOf(modulesRoot)) {
                logBuf.append(modulesRoot.relativePath(step.getSource()));
            } else {
                logBuf.append(step.getSource().getPath().getPathString());
            }
        }
        if (step.getTarget() != null) {
            logBuf.append(", target: ");
            if(step.getTarget().isDescendantOf(modulesRoot)) {
                logBuf.append(modulesRoot.relativePath(step.getTarget()));
            } else {
                logBuf.append(step.getTarget().getPath().getPathString());
            }
        }
        return logBuf.toString();
    }
}
