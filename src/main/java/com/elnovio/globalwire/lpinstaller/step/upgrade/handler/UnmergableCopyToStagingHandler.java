/*
 * Copies the new file into the staging area for a conflict that needs a manual merge, leaving the
 * module file alone. A missing new file ends the run with one error; otherwise the staging file
 * and its directories are created if absent and overwritten, yielding one copy-to-staging step or
 * an error.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandlerBase;

import gw.fs.IFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class UnmergableCopyToStagingHandler extends UpgradeHandlerBase {

    @Inject
    private UnmergableCopyToStagingHandler(@Assisted("baseFile") IFile baseFile,
                                           @Assisted("stagingFile") IFile stagingFile,
                                           @Assisted("newFile") IFile newFile) {
        setBaseFile(baseFile);
        setStagingFile(stagingFile);
        setNewFile(newFile);
    }

    @Override
    public Result execute() {
        _result.clearAll();

        // Checked before anything is created, so a missing source never leaves an empty staging
        // file behind.
        if (!_newFile.exists()) {
            // add an error
            _result.addError(_newFile, "The file to copy was not found");
            return _result;
        }

        if (!_stagingFile.exists()) {
            if (!_stagingFile.getParent().exists()) {
                _stagingFile.getParent().toJavaFile().mkdirs();
            }
            _stagingFile.create();
        }

        try (InputStream in = _newFile.openInputStream();
             OutputStream out = _stagingFile.openOutputStream()) {
            IOUtils.copy(in, out);
            _result.addStep(ChangeStep.copyToStaging(_newFile, _stagingFile));
        } catch (IOException e) {
            _result.addError(_newFile, e.getMessage(), e);
        }

        return _result;
    }
}
