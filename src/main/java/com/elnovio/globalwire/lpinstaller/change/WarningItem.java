/*
 * An incident that has no exception. Each constructor attaches at most one of a resource or a
 * related step to the message, and getDetails prints whichever is set.
 */
package com.elnovio.globalwire.lpinstaller.change;

import gw.fs.IResource;

/**
 * Warning item during change step running
 */
public class WarningItem extends IncidentItem {
  public WarningItem(String msg){
    super(msg);
  }
  
  public WarningItem(String msg, IResource relatedResource){
    super(msg, relatedResource);
  }

  public WarningItem(String msg, Step relatedStep){
    super(msg, relatedStep);
  }
}
