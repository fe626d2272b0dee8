/*
 * Picks the upgrade handler for one file from its three-way diff outcome. Each outcome is mapped
 * to a handler built by the injected UpgradeHandlerFactory: no-op, delete, copy of the new file,
 * key-level merge, or one of two unmergeable handlers that work through the staging file.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.factory.UpgradeHandlerFactory;

import gw.fs.IFile;

public class DisplayKeyUpgradeHandlerFactory {

  @Inject
  private UpgradeHandlerFactory factory;


  public UpgradeHandler getHandler(
      ThreeWayDiffResult result,
      IFile baseFile,
      IFile moduleFile,
      IFile newFile,
      IFile stagingFile) {
    // A null result throws NullPointerException, as any switch on an enum does.
    switch (result) {
      case NO_CHANGES:
      case CUSTOMER_EDIT_ONLY:
      case BOTH_DELETE: //TODO: should add a log warning
        // These outcomes leave the module file as it is.
        return factory.createNoOpUpgradeHandler(moduleFile, newFile);
      case ELNOVIO_DELETE:
        return factory.createDeleteFileUpgradeHandler(moduleFile, stagingFile);
      case ELNOVIO_EDIT_ONLY:
      case ELNOVIO_ADD:
        // These outcomes copy newFile into the module, with the staging file also passed to the
        // handler.
        return factory.createCopyNewFileToModuleUpgradeHandler(moduleFile, newFile, stagingFile);
      case BOTH_ADD:
      case BOTH_EDIT: // key intelligent merge
        // Both sides changed the file, so it goes to DisplayKeyIntelligentMergeHandler. The
        // arguments follow its order of base, staging, module and new.
        return factory.createDisplayKeyIntelligentMergeHandler(baseFile, stagingFile, moduleFile, newFile);
      case CUSTOMER_ADD:
      case ELNOVIO_EDIT_EQUALS_CUSTOMER_EDIT: // nothing to do, just skip it
        return factory.createNoOpUpgradeHandler(moduleFile, newFile);
      case CUSTOMER_EDIT_ELNOVIO_DELETE:
        // Both unmergeable handlers get base, staging and new but not the module file.
        return factory.createUnmergableDeleteInStagingHandler(baseFile, stagingFile, newFile);
      case CUSTOMER_DELETE:
      case CUSTOMER_DELETE_ELNOVIO_EDIT:
        return factory.createUnmergableCopyToStagingHandler(baseFile, stagingFile, newFile);
      default:
        // Any outcome not listed above falls back to a no-op, so a new enum value silently does
        // nothing.
        return factory.createNoOpUpgradeHandler(moduleFile, newFile);
    }
  }
}
