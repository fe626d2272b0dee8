/*
 * Copies the whole staging directory into the customer's localized pack directory as one upgrade
 * step, recording either a copy step or an error in _result.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.module.annotation.CustomerLPDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerLocPackName;
import com.elnovio.globalwire.lpinstaller.module.annotation.StagingDir;

import gw.fs.IDirectory;

import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Implementation of the module upgraded process step to copy the updated files to the modules 
 */
public class CopyModuleFromStaging extends UpgradeBaseStep {
  
  @Inject
  @StagingDir
  IDirectory stagingDirectory;

  @Inject
  @InstallerLocPackName String localizedPackName;

  @Inject
  @CustomerLPDir
  IDirectory appLocalizedPackDir;

  @Override
  public String getName() {
    return "Copy Module Files form the Staging Directory";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return _result.getSteps();
  }

  @Override
  public Result execute() {

    try {
      // Commons IO copyDirectory overwrites same-named files in the destination and keeps files
      // that exist only there. The step is recorded only after the copy returns, and a failure is
      // filed against the staging directory.
      FileUtils.copyDirectory(stagingDirectory.toJavaFile(), appLocalizedPackDir.toJavaFile());
      _result.addStep(ChangeStep.copyToModule(stagingDirectory, appLocalizedPackDir));
    } catch (Exception e) {
      _result.addError(stagingDirectory, e.getMessage(), e);
    }

    return _result;
  }
}
