package com.elnovio.globalwire.lpinstaller.change;

/**
 * Actions allowed during apply a change step
 */
public enum Action {

  /**
   * NO_ACTION steps are still recorded. Printing can filter them out.
   */
  NO_ACTION,  // no action

  CREATE,  // create a file or folder in the file system
  COPY,  // copy a file or folder from source to target
  COPY_TO_MODULE,  // copy a file or folder from source to target under some module set for the run
  COPY_TO_STAGING,  // copy a file or folder from source to target under the staging
  DELETE,  // delete a file or folder in the file system
  DELETE_IN_MODULE,  // delete a file or folder under some module in the file system
  DELETE_IN_STAGING, // delete a file or folder under staging

  PATCH,  // make changes to files to be changed in the destination dir
  UNPATCH,  // apply the reverse change to pre-install file system
  OVERWRITE,  // directly overwrite the file in target, replace the complete file in target
              // with the upcoming version
  ARCHIVE,
  RESTORE,
  MERGE,
  EXTRACT,
  /**
   * This is the action built by ChangeStep.compress. The name appears in printed logs exactly as
   * spelled.
   */
  COMPRESSE
}
