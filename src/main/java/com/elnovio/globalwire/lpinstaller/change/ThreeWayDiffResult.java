package com.elnovio.globalwire.lpinstaller.change;

/**
 * Three-way diff results
 * working target (i.e. latest customer version) - original target (i.e. version from first installation)- base (latest version provided by Elnovio)
 */
public enum ThreeWayDiffResult {
  /**
   * Each constant names which side changed, added or deleted a file relative to the original
   * target, or whether both sides did.
   */
  NO_CHANGES, 

  ELNOVIO_EDIT_ONLY, 

  CUSTOMER_EDIT_ONLY, 

  CUSTOMER_EDIT_ELNOVIO_DELETE,  // customer edit a file while elnovio deletes this file

  BOTH_EDIT, 

  BOTH_ADD, 

  ELNOVIO_EDIT_EQUALS_CUSTOMER_EDIT, 

  ELNOVIO_ADD,

  ELNOVIO_DELETE,

  CUSTOMER_DELETE_ELNOVIO_EDIT, // customer deletes a file while Elnovio edits this file

  CUSTOMER_DELETE, // customer deletes a file or folder without Elnovio deletion

  CUSTOMER_ADD,

  BOTH_DELETE //both customer and Elnovio deletes a file or folder
}
