/*
 * An incident that can also carry the exception behind it. Each shorter constructor delegates to
 * the four-argument one, passing null for the parts it lacks.
 */
package com.elnovio.globalwire.lpinstaller.change;

import gw.fs.IResource;

/**
 * Error item during change step running
 */
public class ErrorItem extends IncidentItem {
  /**
   * May be null. OverallResult logs a stack trace for the error only when this is set.
   */
  protected Exception _err;

  public ErrorItem(String msg){
    this(msg, null, null, null);
  }

  public ErrorItem(String msg, Exception err) {
    this(msg, err, null, null);
  }

  public ErrorItem(String msg, IResource relatedResource) {
    this(msg, null, relatedResource, null);
  }

  public ErrorItem(String msg, Exception err, IResource relatedResource) {
    this(msg, err, relatedResource, null);
  }

  public ErrorItem(String msg, Exception err, IResource relatedResource, Step relatedStep) {
    _msg = msg;
    _err = err;
    _resource = relatedResource;
    _relatedStep = relatedStep;
  }

  public Exception getException() {
    return _err;
  }
}
