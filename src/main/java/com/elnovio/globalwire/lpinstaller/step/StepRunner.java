/*
 * Builds installer steps from the parsed step XML and runs them in phases. The constructor creates
 * every pre-install, install, upgrade, uninstall and verify step through the Loader, either
 * directly or through a factory's create method. It stores them in per-phase lists and in stepMap
 * by class. execute runs pre-install, the operation steps and verify in order, each only if the
 * previous phase finished without errors, and loads the matching revert groups for each phase
 * reached so revert can undo them. The static state and the class-level lock are shared by every
 * StepRunner instance.
 */
package com.elnovio.globalwire.lpinstaller.step;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.elnovio.globalwire.lpinstaller.Logger;
import com.elnovio.globalwire.lpinstaller.change.OverallResult;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.change.factory.OverallResultFactory;
import com.elnovio.globalwire.lpinstaller.composite.ModuleCleaner;
import com.elnovio.globalwire.lpinstaller.step.common.StepState;
import com.elnovio.globalwire.lpinstaller.step.common.StepType;
import com.elnovio.globalwire.lpinstaller.utils.loader.Loader;
import com.elnovio.globalwire.lpinstaller.xml.step.Argument;
import com.elnovio.globalwire.lpinstaller.xml.step.MainStepNodeContainer;
import com.elnovio.globalwire.lpinstaller.xml.step.StepNode;
import com.elnovio.globalwire.lpinstaller.xml.step.StepNodeGroup;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.gradle.api.logging.Logging;

public class StepRunner {
    static final Logger logger = new Logger(Logging.getLogger(StepRunner.class));

    /**
     * Static, so every StepRunner shares it: the constructor sets it to READY, and execute moves
     * it to RUNNING, then FINISHED or FAILED.
     */
    private static StepState state = StepState.NOT_READY;

    private Loader loader;
    /**
     * Holds one step per class. A later step of the same class, including a revert step loaded
     * during a run, replaces the earlier entry, while the phase lists keep both.
     */
    private Map<Class, AbstractStep> stepMap = new ConcurrentHashMap<>();

    private OverallResultFactory overallResultFactory;

    private List<AbstractStep> preInstallSteps;
    /**
     * Receives install, upgrade and uninstall steps as one list, in that order.
     */
    private List<AbstractStep> operationSteps;

	private List<AbstractStep> verifySteps;

	/**
	 * Filled by execute or loadAllRevertSteps rather than by the constructor, with the newest
	 * group first.
	 */
	private List<AbstractStep> revertSteps;

    private MainStepNodeContainer mainStepNodeContainer;

    private ModuleCleaner moduleCleaner;

    /**
     * Building a step can throw unchecked exceptions from loading, reflection or casting, which
     * abort construction before state becomes READY.
     */
    @Inject
    private StepRunner(
    		MainStepNodeContainer mainStepNodeContainer
    		,Injector injector
    		,OverallResultFactory overallResultFactory
    		,ModuleCleaner moduleCleaner
    		,Loader loader
    		) {
        this.overallResultFactory = overallResultFactory;
        this.mainStepNodeContainer = mainStepNodeContainer;
        this.loader = loader;
        this.moduleCleaner = moduleCleaner;
        this.preInstallSteps = new LinkedList<>();
        this.operationSteps = new LinkedList<>();
        this.verifySteps = new LinkedList<>();
        this.revertSteps = new LinkedList<>();

        StepNodeGroup preInstallStepNodes = mainStepNodeContainer.getPreInstallStepGroup().getMainStepGroup();
        StepNodeGroup installStepNodes = mainStepNodeContainer.getInstallStepGroup().getMainStepGroup();
        StepNodeGroup upgradeStepNodes = mainStepNodeContainer.getUpgradeStepGroup().getMainStepGroup();
        StepNodeGroup uninstallStepNodes = mainStepNodeContainer.getUninstallStepGroup().getMainStepGroup();

        StepNodeGroup verifyStepNodes = mainStepNodeContainer.getVerifyStepGroup().getMainStepGroup();

        populateSteps(preInstallStepNodes, preInstallSteps, stepMap);
        populateSteps(installStepNodes, operationSteps, stepMap);
        populateSteps(upgradeStepNodes, operationSteps, stepMap);
        populateSteps(uninstallStepNodes, operationSteps, stepMap);

        populateSteps(verifyStepNodes, verifySteps, stepMap);

        state = StepState.READY;
    }

    /**
     * Checks a step node against the given class path without creating anything. A class whose
     * name ends in Factory needs a public create method whose parameter types exactly match the
     * runtime classes of the argument values: a String and an Integer argument look for
     * create(String, Integer), not create(Object, int). Any other class needs a public no-argument
     * constructor. A missing class or method, or a failure closing the loader, returns false; a
     * null argument value raises NullPointerException instead.
     */
    public static boolean isValid(StepNode stepNode, URL[] urls)
    {
        try (URLClassLoader classLoader = new URLClassLoader(urls)) {
        	List<Argument> arguments = stepNode.getArgumentList();

	    	Class<?> clazz = classLoader.loadClass(stepNode.getClazzName());
	    	if(!clazz.toString().endsWith("Factory")) {
	        	clazz.getConstructor();
	    	} else {
	        	int numParams = arguments.size();
	        	Class[] paramTypes = new Class[numParams];
	    		for(int i = 0; i < numParams; i++) {
	                paramTypes[i] = arguments.get(i).getArgValue().getClass();
	    		}
	            clazz.getMethod("create", paramTypes);
	    	}
	    	return true;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (NoSuchMethodException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

    }

    public List<AbstractStep> getPreInstallSteps() {
        return preInstallSteps;
    }

    public List<AbstractStep> getOperationSteps() {
        return operationSteps;
    }

    public List<AbstractStep> getVerifySteps() {
        return verifySteps;
    }

    public List<AbstractStep> getRevertSteps() {
        return this.revertSteps;
    }

    public AbstractStep getStep(Class clazz) {
        return stepMap.get(clazz);
    }

    /**
     * Each step gets the group's type. Revert steps are pushed to the front, so groups [A,B] then
     * [C] give [C,B,A] and the newest work is undone first.
     */
    private void populateSteps(StepNodeGroup stepNodeGroup, List<AbstractStep> steps, Map<Class, AbstractStep> stepMap) {
        for(StepNode stepNode : stepNodeGroup.getSteps()) {
            AbstractStep step = getStep(stepNode);
            step.setStepType(stepNodeGroup.getStepType());
            if(stepNodeGroup.getStepType() == StepType.REVERT) {
                steps.add(0, step);
            } else {
                steps.add(step);
            }

            stepMap.put(step.getClass(), step);
        }
    }

    private Object loadObject(String identifier) {
        Object obj = null;

        try {
            obj = loader.load(identifier);
        }
        catch(Exception e) {
        	// Throwables.propagate always throws, rethrowing unchecked exceptions as they are and
        	// wrapping checked ones in RuntimeException, so a null result can only come from the
        	// loader itself.
        	Throwables.propagate(e);
        }

        return obj;
    }

    /**
     * Works like isValid: the factory's create is looked up with the runtime classes of the
     * argument values and invoked on the loaded factory object. A null argument value fails with
     * NullPointerException, and a returned object that is not an AbstractStep fails with
     * ClassCastException.
     */
    private AbstractStep getStep(StepNode stepNode) {
        AbstractStep step = null;
        try {
        	List<Argument> arguments = stepNode.getArgumentList();
	    	if(!stepNode.getClazzName().endsWith("Factory")) {
	    		step = (AbstractStep) loadObject(stepNode.getClazzName());
	    	} else {
	    		Object obj = loadObject(stepNode.getClazzName());
	    		List<Object> params = Lists.newArrayList();
	        	for(Argument argument : arguments) {
	                params.add(argument.getArgValue());
	    		}

	        	int numParams = params.size();
	        	Object[] paramArray = new Object[numParams];
	        	Class[] paramTypes = new Class[numParams];
	        	if(numParams > 0) {
		        	for(int i = 0; i < numParams; i++) {
		        		Object param = params.get(i);
		                paramArray[i] = param;
		                paramTypes[i] = param.getClass();
		    		}
	        	}

	            // getMethod matches parameter types exactly, so a create declared with a supertype
	            // or primitive parameter is not found, and the error propagates wrapped as an
	            // unchecked exception.
	            Method method = obj.getClass().getMethod("create", paramTypes);
	            step = (AbstractStep) method.invoke(obj, paramArray);
	    	}
		} catch (ReflectiveOperationException e) {
			Throwables.propagate(e);
		}

        return step;
    }

    public OverallResult execute() {
        boolean finishedPreInstall = false;
        boolean finishedInstall = false;
        boolean finishedVerify = false;
        // Phase results are merged into this insertion-ordered map, pre-install first, so the
        // overall result lists steps in the order they ran.
        Map<AbstractStep, Result> resultMap = new LinkedHashMap<>();

        // The run happens only while compareTo(RUNNING) is -1. The check is repeated under the
        // class lock so two callers cannot both start a run. A caller that skips the block gets
        // success false and an empty result map, and leaves the state and the modules alone.
        if(state.compareTo(StepState.RUNNING) == -1) {
            synchronized (StepRunner.class) {
                if(state.compareTo(StepState.RUNNING) == -1) {
                    state = StepState.RUNNING;

                    Map<AbstractStep, Result> preInstallResults = new LinkedHashMap<>();
                    Map<AbstractStep, Result> installResults = new LinkedHashMap<>();
                    Map<AbstractStep, Result> verifyResults = new LinkedHashMap<>();

                    // we add revert steps in order of installs
                    populateSteps(mainStepNodeContainer.getPreInstallStepGroup().getRevertStepGroup(), revertSteps, stepMap);

                    // Pre-install steps all run even after an error, but any error there stops the
                    // later phases.
                    finishedPreInstall = executeSteps(preInstallSteps, preInstallResults);

                    if(finishedPreInstall) {
                        populateSteps(mainStepNodeContainer.getInstallStepGroup().getRevertStepGroup(), revertSteps, stepMap);
                        populateSteps(mainStepNodeContainer.getUpgradeStepGroup().getRevertStepGroup(), revertSteps, stepMap);
                        populateSteps(mainStepNodeContainer.getUninstallStepGroup().getRevertStepGroup(), revertSteps, stepMap);

                        // Operation steps stop at the first step whose result has an error, so
                        // later steps get no entry in the results.
                        finishedInstall = executeStepsStopOnError(operationSteps, installResults);
                    }

                    if(finishedInstall) {
                        // Loading the verify revert group before verification means a failed
                        // verify leaves these revert steps loaded for revert.
                        populateSteps(mainStepNodeContainer.getVerifyStepGroup().getRevertStepGroup(), revertSteps, stepMap);

                        finishedVerify = executeSteps(verifySteps, verifyResults);
                    }

                    resultMap.putAll(preInstallResults);
                    resultMap.putAll(installResults);
                    resultMap.putAll(verifyResults);
                    state = StepState.FINISHED;
                    // FINISHED is replaced by FAILED whenever any phase did not complete.
                    if(!(finishedPreInstall && finishedInstall && finishedVerify)) {
                        state = StepState.FAILED;
                    }

                    // Clean-up runs whether or not the run succeeded, and only in the call that ran,
                    // so a skipped caller leaves the modules alone.
                    moduleCleaner.clean();
                }
            }
        }

        // A caller that skipped the run logs the state as it stands at that moment, as left by
        // another call.
        logger.lifecycle("Result:" + state.toString());
        boolean success = finishedPreInstall && finishedInstall && finishedVerify;
        return overallResultFactory.create(success, resultMap, stepMap);
    }

    /**
     * Runs only the listed classes that are in stepMap, in argument order, and skips unknown
     * classes without error. Holding the class lock keeps this from overlapping a run of execute,
     * but state is neither checked nor changed. Results go into a HashMap, so their order is not
     * kept, and success becomes false if any step throws or reports an error.
     */
    public OverallResult runSteps(Class... classesToRun) throws Exception {
        Map<AbstractStep, Result> stepsResultMap = new HashMap<>();
        List<Class> classList = Arrays.asList(classesToRun);

        boolean success = true;

        synchronized (StepRunner.class) {
            for(Class clazz : classList) {
                if(stepMap.containsKey(clazz)) {
                    AbstractStep step = stepMap.get(clazz);

                    Result stepResult = new Result();
                    try {
                        // If execute throws, the fresh Result created above takes the error,
                        // because stepResult is reassigned only on a normal return.
                        stepResult = step.execute();
                        if(stepResult.hasError()) {
                            success = false;
                        }
                    }
                    catch(Exception e) {
                        stepResult.addError(e.getMessage(), e);
                        success = false;
                        logger.error("Step Execution error", e);
                    }

                    stepsResultMap.put(step, stepResult);
                }
            }
        }

        return overallResultFactory.create(success, stepsResultMap, stepMap);
    }

    /**
     * Loads revert groups only when none are loaded yet, covering the pre-install, install and
     * verify groups. Once execute has loaded any revert group, this does nothing.
     */
    public void loadAllRevertSteps() {
        if(revertSteps.size() == 0) {
            populateSteps(mainStepNodeContainer.getPreInstallStepGroup().getRevertStepGroup(), revertSteps, stepMap);
            populateSteps(mainStepNodeContainer.getInstallStepGroup().getRevertStepGroup(), revertSteps, stepMap);
            populateSteps(mainStepNodeContainer.getVerifyStepGroup().getRevertStepGroup(), revertSteps, stepMap);
        }
    }

    /**
     * Runs every revert step even after one fails, then cleans modules whatever the outcome; it
     * takes no lock and leaves state unchanged. With no revert steps loaded it succeeds with an
     * empty result.
     */
    public OverallResult revert() throws Exception {
        Map<AbstractStep, Result> revertResults = new LinkedHashMap<>();
        boolean success = executeSteps(revertSteps, revertResults);

        // clean up modules
        moduleCleaner.clean();

        return overallResultFactory.create(success, revertResults, stepMap);
    }

    /**
     * Runs all steps regardless of errors. A thrown exception is printed and turned into an error
     * on a fresh Result, so every step gets an entry, and the method returns false if any entry
     * has an error. An empty list returns true.
     */
    private boolean executeSteps(List<AbstractStep> steps, Map<AbstractStep, Result> results) {
        boolean noErrors = true;

        for(AbstractStep step : steps) {
            Result result = new Result();
            try {
                result = step.execute();
            }
            catch(Exception e) {
                e.printStackTrace();
                result.addError(e.getMessage(), e);
            }
            results.put(step, result);
            if(result.hasError()) {
                noErrors = false;
            }
        }

        return noErrors;
    }

    /**
     * Handles exceptions the same way as executeSteps but returns false at the first step with an
     * error; an empty list returns true.
     */
    private boolean executeStepsStopOnError(List<AbstractStep> steps, Map<AbstractStep, Result> results) {
        for(AbstractStep step : steps) {
            Result result = new Result();
            try {
                result = step.execute();
            }
            catch(Exception e) {
                e.printStackTrace();
                result.addError(e.getMessage(), e);
            }
            results.put(step, result);
            if(result.hasError()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the static state shared by all instances without taking the class lock.
     */
    public StepState getState() {
        return state;
    }
}
