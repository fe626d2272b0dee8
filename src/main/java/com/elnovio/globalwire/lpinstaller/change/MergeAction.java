package com.elnovio.globalwire.lpinstaller.change;

/**
 * Actions allowed in property file merges
 */
public enum MergeAction {
  NO_ACTION,  // no action

  /**
   * The suffix tells which side made the change to the property.
   */
  ADD_BY_CUSTOMER,  // a new property added by customer
  ADD_BY_ELNOVIO,  // a new property added by elnovio
  OVERWRITE_BY_CUSTOMER,
  OVERWRITE_BY_ELNOVIO,
  DELETE_BY_CUSTOMER,
  DELETE_BY_ELNOVIO,


}
