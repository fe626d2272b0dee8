/*
 * Records a single no-action step for the module file, leaving the customer's configuration
 * untouched.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.handler;

import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandlerBase;

import gw.fs.IFile;

public class KeepCustomerConfigUpgradeHandler extends UpgradeHandlerBase {

    public KeepCustomerConfigUpgradeHandler(IFile moduleFile) {
        setModuleFile(moduleFile);
    }

    @Override
    public Result execute() {
        _result.clearAll();

        _result.addStep(ChangeStep.noAction(_moduleFile));
        return _result;
    }
}
