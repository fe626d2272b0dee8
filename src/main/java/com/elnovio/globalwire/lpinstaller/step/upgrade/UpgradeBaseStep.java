package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;

import gw.fs.IFile;
import gw.util.fingerprint.FP64;

/**
 * This class extended from the AbstractStep provides base implementation to the upgrade steps
 */
public abstract class UpgradeBaseStep extends AbstractStep {

  /**
   * Verify the fingerprints between the files to see if the files have been modified
   */
  public ThreeWayDiffResult compare(IFile baseFile, IFile moduleFile, IFile newFile) throws Exception {

    // A null file counts as absent. The result stays NO_CHANGES when all three files exist with
    // equal fingerprints.
    ThreeWayDiffResult result = ThreeWayDiffResult.NO_CHANGES;

    boolean baseFileExist = baseFile != null && baseFile.exists();
    boolean moduleFileExist = moduleFile != null && moduleFile.exists();
    boolean newFileExists = newFile != null && newFile.exists();

    // These branches decide by which files exist. Fingerprints are compared only where they
    // matter, or in the final branch.
    if (!moduleFileExist && !baseFileExist && newFileExists) {
      result = ThreeWayDiffResult.ELNOVIO_ADD;
    } else if (!moduleFileExist && baseFileExist && newFileExists) {
      result = ThreeWayDiffResult.CUSTOMER_DELETE;

      // A differing fingerprint means the new installer changed a file that the customer deleted.
      if (!ModuleInstallerUtil.compareFingerPrint(newFile, baseFile)) {
        result = ThreeWayDiffResult.CUSTOMER_DELETE_ELNOVIO_EDIT;
      }
    } else if (moduleFileExist && baseFileExist && !newFileExists) {
      /**
       * File deleted in the new installer, mark for elnovio delete.
       * If module file has the been modified, mark as Merge conflict
       */
      result = ThreeWayDiffResult.ELNOVIO_DELETE;

      // A differing fingerprint means the customer changed a file that the new installer drops.
      if (!ModuleInstallerUtil.compareFingerPrint(moduleFile, baseFile)) {
        result = ThreeWayDiffResult.CUSTOMER_EDIT_ELNOVIO_DELETE;
      }
    } else if (newFileExists && baseFileExist && !moduleFileExist) {
      result = ThreeWayDiffResult.CUSTOMER_DELETE_ELNOVIO_EDIT;
    } else if (moduleFileExist && !baseFileExist && !newFileExists) {
      result = ThreeWayDiffResult.CUSTOMER_ADD;
    } else if (!moduleFileExist && baseFileExist && !newFileExists) {
      result = ThreeWayDiffResult.BOTH_DELETE;
    } else if (moduleFileExist && !baseFileExist && newFileExists) {
      result = ThreeWayDiffResult.BOTH_ADD;
    } else {
      FP64 baseFileCheckSum = ModuleInstallerUtil.getFingerPrint(baseFile);
      FP64 moduleFileCheckSum = ModuleInstallerUtil.getFingerPrint(moduleFile);
      FP64 newFileChecksum = ModuleInstallerUtil.getFingerPrint(newFile);

      // For example, base equal to module but new different gives ELNOVIO_EDIT_ONLY.
      if (baseFileCheckSum.equals(moduleFileCheckSum)) {
        if (!moduleFileCheckSum.equals(newFileChecksum)) {
          result = ThreeWayDiffResult.ELNOVIO_EDIT_ONLY;
        }
      } else if (!baseFileCheckSum.equals(moduleFileCheckSum)) {
        if (baseFileCheckSum.equals(newFileChecksum)) {
          result = ThreeWayDiffResult.CUSTOMER_EDIT_ONLY;
        }
        if (!baseFileCheckSum.equals(newFileChecksum)) {
          result = ThreeWayDiffResult.BOTH_EDIT;
        }
        // Overrides BOTH_EDIT when the customer and the new installer made the same change.
        if (moduleFileCheckSum.equals(newFileChecksum)) {
          result = ThreeWayDiffResult.ELNOVIO_EDIT_EQUALS_CUSTOMER_EDIT;
        }
      }
    }

    return result;
  }
}
