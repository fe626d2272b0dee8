/*
 * Collects, for one step run, the produced steps of type T along with errors and warnings, each
 * kept in the order added. Results are combined with addWith and reset with clearAll. hasError and
 * hasWarning report whether any entry exists.
 */
package com.elnovio.globalwire.lpinstaller.change;

import gw.fs.IResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for ChangeStep run err/warning/result state
 */
public abstract class ResultBase<T extends Step> {
  protected List<ErrorItem> _errors = new ArrayList<ErrorItem>();
  protected List<WarningItem> _warnings = new ArrayList<WarningItem>();
  protected List<T> _steps = new ArrayList<T>();

  public void addError(ErrorItem errorItem) {
    _errors.add(errorItem);
  }

  public void addError(String msg) {
    addError(msg, null, null);
  }

  public void addError(String msg, Exception err) {
    addError(msg, err, null);
  }

  /**
   * Each shorter overload chains down to the four-argument form, passing null for the missing
   * exception, resource or step.
   */
  public void addError(String msg, Exception err, IResource relatedResource) {
    addError(msg, err, relatedResource, null);
  }

  public void addError(String msg, Exception err, IResource relatedResource, Step relatedStep) {
    _errors.add(new ErrorItem(msg, err, relatedResource, relatedStep));
  }

  public void addWarning(String msg){
    _warnings.add(new WarningItem(msg));
  }

  public void addWarning(String msg, Step relatedStep){
    _warnings.add(new WarningItem(msg, relatedStep));
  }

  public void addWarning(String msg, IResource relatedResource){
    _warnings.add(new WarningItem(msg, relatedResource));
  }

  public boolean hasError() {
    return !_errors.isEmpty();
  }

  public boolean hasWarning() {
    return !_warnings.isEmpty();
  }

  public void addStep(T step) {
    _steps.add(step);
  }

  public List<ErrorItem> getErrors() {
    // These getters return the live lists, so a caller's changes alter this result and what
    // OverallResult later prints.
    return _errors;
  }

  public List<WarningItem> getWarnings() {
    return _warnings;
  }

  public List<T> getSteps() {
    return _steps;
  }

  /**
   * Errors are written first and warnings second, each on its own line. The steps themselves are
   * not included.
   */
  public String getDetails(){
    StringBuffer buf = new StringBuffer();
    for (ErrorItem error : _errors){
      buf.append(error.getDetails() + '\n');
    }
    for (WarningItem warning : _warnings){
      buf.append(warning.getDetails() + '\n');
    }
    return buf.toString();
  }

  /**
   * Appends the other result's steps, errors and warnings after this one's own entries. Duplicates
   * are kept, and the other result is left as it was.
   */
  public void addWith(ResultBase<T> resultToAdd){
    _steps.addAll(resultToAdd.getSteps());
    _errors.addAll(resultToAdd.getErrors());
    _warnings.addAll(resultToAdd.getWarnings());
  }

  /**
   * Empties all three lists in place, so any caller still holding a list from a getter will see it
   * empty.
   */
  public void clearAll(){
    _steps.clear();
    _errors.clear();
    _warnings.clear();
  }
}
