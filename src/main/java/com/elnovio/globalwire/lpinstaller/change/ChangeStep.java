/*
 * Records one planned file or directory operation as an action with an optional source, target and
 * base resource, plus a list of per-property merge steps. The static factories decide which
 * resources each action carries. The create, patch, unpatch, overwrite and delete variants take
 * only a target, noAction takes only a source, and the copy, merge, archive, restore, extract and
 * compress variants take both. The setters let a step be changed after creation. getActionString
 * renders the step for incident messages and Result text dumps.
 */
package com.elnovio.globalwire.lpinstaller.change;

import gw.fs.IResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A file or directory scope change step
 * Format: action - source - target
 */
public class ChangeStep implements Step {

  private Action _action;
  private IResource _source;
  private IResource _target;
  /**
   * Only the four-argument constructor sets this, and the class has no getter for it.
   */
  private IResource _base;
  /**
   * Both constructors start this as an empty list, so OverallResult.printResults can loop over it
   * for steps that have no merges. setMergeSteps replaces the whole list.
   */
  private List<MergeChangeStep> _mergeSteps;

  public ChangeStep(Action action, IResource source, IResource target) {
    _action = action;
    _source = source;
    _target = target;
    _mergeSteps = new ArrayList<MergeChangeStep>();
  }

  public ChangeStep(Action action, IResource source, IResource target, IResource base) {
    _action = action;
    _source = source;
    _target = target;
    _base = base;
    _mergeSteps = new ArrayList<MergeChangeStep>();
  }

  /**
   * A no-action step keeps the source so it can still be reported, but leaves the target null.
   */
  public static ChangeStep noAction(IResource source) {
    return new ChangeStep(Action.NO_ACTION, source, null);
  }

  public static ChangeStep create(IResource target) {
    return new ChangeStep(Action.CREATE, null, target);
  }

  public static ChangeStep copy(IResource source, IResource target) {
    return new ChangeStep(Action.COPY, source, target);
  }

  public static ChangeStep copyToModule(IResource source, IResource target) {
    return new ChangeStep(Action.COPY_TO_MODULE, source, target);
  }

  public static ChangeStep copyToStaging(IResource source, IResource target) {
    return new ChangeStep(Action.COPY_TO_STAGING, source, target);
  }

  public static ChangeStep patch(IResource target) {
    return new ChangeStep(Action.PATCH, null, target);
  }

  public static ChangeStep unpatch(IResource target) {
    return new ChangeStep(Action.UNPATCH, null, target);
  }

  public static ChangeStep overwrite(IResource target) {
    return new ChangeStep(Action.OVERWRITE, null, target);
  }

  public static ChangeStep delete(IResource target){
    return new ChangeStep(Action.DELETE, null, target);
  }

  public static ChangeStep deleteInModule(IResource target){
    return new ChangeStep(Action.DELETE_IN_MODULE, null, target);
  }

  public static ChangeStep deleteInStaging(IResource target){
    return new ChangeStep(Action.DELETE_IN_STAGING, null, target);
  }

  public static ChangeStep merge(IResource source, IResource target){
    return new ChangeStep(Action.MERGE, source, target);
  }

  public static ChangeStep archive(IResource source, IResource target){
    return new ChangeStep(Action.ARCHIVE, source, target);
  }

  public static ChangeStep restore(IResource source, IResource target){
    return new ChangeStep(Action.RESTORE, source, target);
  }

  public static ChangeStep extract(IResource source, IResource target){
    return new ChangeStep(Action.EXTRACT, source, target);
  }

  public static ChangeStep compress(IResource source, IResource target){
    return new ChangeStep(Action.COMPRESSE, source, target);
  }

  public Action getAction() {
    return _action;
  }

  public void setAction(Action action){
    this._action = action;
  }

  public IResource getSource() {
    return _source;
  }

  public void setSource(IResource _source) {
    this._source = _source;
  }

  public IResource getTarget() {
    return _target;
  }

  public void setTarget(IResource target) {
    this._target = target;
  }

  public void setMergeSteps(List<MergeChangeStep> steps){
    this._mergeSteps = steps;
  }

  public List<MergeChangeStep> getMergeSteps(){
    return _mergeSteps;
  }

  /**
   * Null source or target parts are left out, so a delete step prints as "DELETE, target:"
   * followed by the full path. The full path string is always used here, whereas OverallResult's
   * log line shortens paths under the modules root.
   */
  public String getActionString() {
    return (_action.toString()
        + (_source == null ? "" : ", source:" + _source.getPath().getPathString())
        + (_target == null ? "" : ", target:" + _target.getPath().getPathString()));
  }
}
