/*
 * Upgrade handler used when nothing needs changing; execute touches no file and returns a result
 * holding one no-action step for the module file.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandlerBase;

import gw.fs.IFile;

public class NoOpUpgradeHandler extends UpgradeHandlerBase {

    /**
     * The assisted names must match the parameters of
     * UpgradeHandlerFactory.createNoOpUpgradeHandler.
     */
    @Inject
    private NoOpUpgradeHandler(@Assisted("moduleFile") IFile moduleFile,
                               @Assisted("newFile") IFile newFile) {
        setModuleFile(moduleFile);
        setNewFile(newFile);
    }

    @Override
    public Result execute() {
        _result.clearAll();
        _result.addStep(ChangeStep.noAction(_moduleFile));
        return _result;
    }

}
