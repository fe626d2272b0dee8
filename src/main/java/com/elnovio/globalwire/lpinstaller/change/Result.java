/*
 * The result of one step, with ChangeStep entries. It adds error overloads that take the resource
 * first, and text dumps of its steps.
 */
package com.elnovio.globalwire.lpinstaller.change;

import gw.fs.IResource;

/**
 * Result for a step
 */
public class Result extends ResultBase<ChangeStep> {
  public void addError(IResource resource, String msg) {
    _errors.add(new ErrorItem(msg, resource));
  }

  public void addError(IResource resource, String msg, Exception err) {
    _errors.add(new ErrorItem(msg, err, resource));
  }

  public String printAllSteps(){
    return printSteps(null);
  }

  public String printStepsWithChanges(){
    // Passing NO_ACTION leaves out steps that change nothing, while printAllSteps passes null to
    // turn the filter off. Each step line ends with a newline, so an empty list gives an empty
    // string.
    return printSteps(Action.NO_ACTION);
  }

  private String printSteps(Action excludedAction){
    StringBuffer buf = new StringBuffer();
    for (ChangeStep step : _steps) {
      if (excludedAction != null && step.getAction() == excludedAction)  {
        continue;
      }
      buf.append(step.getActionString() + '\n');
    }
    return buf.toString();
  }
}
