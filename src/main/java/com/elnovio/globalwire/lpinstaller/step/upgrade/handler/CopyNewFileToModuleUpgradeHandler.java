/*
 * Handles a file whose new version should replace the module copy: it makes sure the module and
 * staging files and their parent directories exist, then streams the new file into each. The two
 * copies run independently, so a failure writing the module file is recorded as an error and the
 * staging copy is still attempted; each success adds a copy step to the returned result.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandlerBase;

import gw.fs.IFile;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class CopyNewFileToModuleUpgradeHandler extends UpgradeHandlerBase {

    @Inject
    private CopyNewFileToModuleUpgradeHandler(@Assisted("moduleFile") IFile moduleFile,
                                              @Assisted("newFile") IFile newFile,
                                              @Assisted("stagingFile") IFile stagingFile) {
        setModuleFile(moduleFile);
        setNewFile(newFile);
        setStagingFile(stagingFile);
    }

    @Override
    public Result execute() {
        _result.clearAll();

        if (!_moduleFile.exists()) {
            if (!_moduleFile.getParent().exists()) {
                _moduleFile.getParent().toJavaFile().mkdirs();
            }
            _moduleFile.create();
        }

        if (!_stagingFile.exists()) {
            if (!_stagingFile.getParent().exists()) {
                _stagingFile.getParent().toJavaFile().mkdirs();
            }
            _stagingFile.create();
        }

        // Each copy opens its own stream on the new file, because try-with-resources consumes and
        // closes the first one.
        try(InputStream in = _newFile.openInputStream(); OutputStream out = _moduleFile.openOutputStream()) {
            IOUtils.copy(in, out);
            _result.addStep(ChangeStep.copyToModule(_newFile, _moduleFile));
        } catch (Exception e) {
            _result.addError(_newFile, e.getMessage(), e);
        }

        try(InputStream in = _newFile.openInputStream(); OutputStream out = _stagingFile.openOutputStream()) {
            IOUtils.copy(in, out);
            _result.addStep(ChangeStep.copyToStaging(_newFile, _stagingFile));
        } catch (Exception e) {
            _result.addError(_newFile, e.getMessage(), e);
        }

        return _result;
    }
}
