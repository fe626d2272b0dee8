/*
 * Holds the shared state of errors and warnings: a message plus an optional related step and
 * resource. getDetails joins them into one printable line.
 */
package com.elnovio.globalwire.lpinstaller.change;

import gw.fs.IResource;

/**
 * Incident item error/warning/etc during change step running
 */
public abstract class IncidentItem {
  protected Step _relatedStep;
  protected String _msg;
  protected IResource _resource;

  public IncidentItem() {
  }

  public IncidentItem(String msg) {
    _msg = msg;
  }

  public IncidentItem(String msg, IResource resource) {
    _resource = resource;
    _msg = msg;
  }

  public IncidentItem(String msg, Step relatedStep) {
    _relatedStep = relatedStep;
    _msg = msg;
  }

  public IResource getResource() {
    return _resource;
  }

  public void setResource(IResource relatedResource) {
    _resource = relatedResource;
  }

  public Step getRelatedStep() {
    return _relatedStep;
  }

  public void setRelatedStep(Step relatedStep) {
    this._relatedStep = relatedStep;
  }

  public String getMsg() {
    return _msg;
  }

  public void setMsg(String msg) {
    this._msg = msg;
  }

  /**
   * A related step takes precedence over a resource, and a resource is used only when there is no
   * step. With neither, only the message is returned. For example, "Copy failed" with a copy step
   * becomes "Copy failed: COPY, source:a, target:b".
   */
  public String getDetails() {
    String incidentMsg = "";
    incidentMsg += _msg;
    if (_relatedStep != null) {
      incidentMsg += ": " + _relatedStep.getActionString();
    } else if (_resource != null) {
      incidentMsg += ": " + _resource.getPath().getPathString();
    }
    return incidentMsg;
  }
}
