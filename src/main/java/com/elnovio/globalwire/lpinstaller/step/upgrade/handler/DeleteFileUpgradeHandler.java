/*
 * Removes a file from both the module and staging areas, adding a delete step for each delete that
 * reports success and an error naming the path for each that does not.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandlerBase;

import gw.fs.IFile;

public class DeleteFileUpgradeHandler extends UpgradeHandlerBase {

    @Inject
    private DeleteFileUpgradeHandler(@Assisted("moduleFile") IFile moduleFile,
                                     @Assisted("stagingFile") IFile stagingFile) {
        setModuleFile(moduleFile);
        setStagingFile(stagingFile);
    }

    @Override
    public Result execute() {
        _result.clearAll();

        try {
            // A false return from the module delete is only recorded, so the staging delete still
            // runs; an exception, however, skips it and lands in the catch below as an error tied
            // to no file.
            if (_moduleFile.delete()) {
                _result.addStep(ChangeStep.deleteInModule(_moduleFile));
            } else {
                _result.addError(_moduleFile, "Unable to delete: " + _moduleFile.getPath().getPathString());
            }

            if (_stagingFile.delete()) {
                _result.addStep(ChangeStep.deleteInStaging(_stagingFile));
            } else {
                _result.addError(_stagingFile, "Unable to delete: " + _stagingFile.getPath().getPathString());
            }
        } catch (Exception e) {
            _result.addError(e.getMessage(), e);
        }

        return _result;
    }
}
