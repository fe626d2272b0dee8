package com.elnovio.globalwire.lpinstaller.step.upgrade.handler;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.factory.UpgradeHandlerFactory;

import gw.fs.IFile;

// Create a handler to deal with changes indicated by the result of a three-way diff.
public class LocalizedFileUpgradeHandlerFactory {

    /**
     * Field injection, so this class must be obtained from the injector for the factory to be set.
     */
    @Inject
    private UpgradeHandlerFactory upgradeHandlerFactory;

    /**
     * Maps each diff outcome to exactly one handler. The conflict handlers receive baseFile,
     * stagingFile and newFile but never moduleFile, so the customer's module file is left for a
     * manual merge.
     */
    public UpgradeHandler getHandler(ThreeWayDiffResult result,
                                     IFile baseFile,
                                     IFile moduleFile,
                                     IFile newFile,
                                     IFile stagingFile) {

        switch (result) {
            case BOTH_EDIT:
            case BOTH_ADD:
                // Conflict when both Elnovio and the client have modified the file - requires manual merge
                // copy the new Elnovio file to staging so a developer can merge the module file
                return upgradeHandlerFactory.createUnmergableCopyToStagingHandler(baseFile, stagingFile, newFile);
            case CUSTOMER_EDIT_ELNOVIO_DELETE:
                // Conflict occurs when Elnovio deletes config but the customer edited it - requires a manual merge
                // the file is deleted in staging
                return upgradeHandlerFactory.createUnmergableDeleteInStagingHandler(baseFile, stagingFile, newFile);
            case CUSTOMER_DELETE_ELNOVIO_EDIT:
                // Conflict occurs when Elnovio edits config but the customer deleted it - requires a manual merge
                // copy the new Elnovio file to staging
                return upgradeHandlerFactory.createUnmergableCopyToStagingHandler(baseFile, stagingFile, newFile);
            case CUSTOMER_EDIT_ONLY:
                // no action
                return upgradeHandlerFactory.createNoOpUpgradeHandler(moduleFile, newFile);
            case ELNOVIO_EDIT_ONLY:
                return upgradeHandlerFactory.createCopyNewFileToModuleUpgradeHandler(moduleFile, newFile, stagingFile);
            case ELNOVIO_EDIT_EQUALS_CUSTOMER_EDIT:
                // no action
                return upgradeHandlerFactory.createNoOpUpgradeHandler(moduleFile, newFile);
            // The module file is not touched, so the customer's deletion remains. The new file
            // goes to staging for review.
            case CUSTOMER_DELETE:
                return upgradeHandlerFactory.createUnmergableCopyToStagingHandler(baseFile, stagingFile, newFile);
            // Same handler as an edit: the new file is written to both module and staging, and
            // either file is created if absent.
            case ELNOVIO_ADD:
                return upgradeHandlerFactory.createCopyNewFileToModuleUpgradeHandler(moduleFile, newFile, stagingFile);
            // Removes the file from both module and staging.
            case ELNOVIO_DELETE:
                return upgradeHandlerFactory.createDeleteFileUpgradeHandler(moduleFile, stagingFile);
            case CUSTOMER_ADD:
                // no action
                return upgradeHandlerFactory.createNoOpUpgradeHandler(moduleFile, newFile);
            case BOTH_DELETE:
                // no action
                return upgradeHandlerFactory.createNoOpUpgradeHandler(moduleFile, newFile);
            case NO_CHANGES:
                // no action
                return upgradeHandlerFactory.createNoOpUpgradeHandler(moduleFile, newFile);
            // Any result not listed above falls back to no action rather than failing.
            default:
                return upgradeHandlerFactory.createNoOpUpgradeHandler(moduleFile, newFile);
        }
    }
}
