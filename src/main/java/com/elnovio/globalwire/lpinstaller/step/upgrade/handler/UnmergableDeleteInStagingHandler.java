/*
 * Deletes the staging copy of a file for a conflict that needs a manual merge, leaving the module
 * file as it is.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandlerBase;

import gw.fs.IFile;

public class UnmergableDeleteInStagingHandler extends UpgradeHandlerBase {

    @Inject
    private UnmergableDeleteInStagingHandler(@Assisted("baseFile") IFile baseFile,
                                             @Assisted("stagingFile") IFile stagingFile,
                                             @Assisted("newFile") IFile newFile) {
        setBaseFile(baseFile);
        setStagingFile(stagingFile);
        setNewFile(newFile);
    }

    @Override
    public Result execute() {
        _result.clearAll();

        try {
            // The outcome is reported, not thrown: a successful delete adds one delete-in-staging
            // step, while a false return or any exception becomes an error tied to the staging
            // file.
            if (_stagingFile.delete()) {
                _result.addStep(ChangeStep.deleteInStaging(_stagingFile));
            } else {
                // add an error
                _result.addError(_stagingFile, "Unable to delete the file");
            }
        } catch (Exception e) {
            _result.addError(_stagingFile, e.getMessage(), e);
        }

        return _result;
    }
}
