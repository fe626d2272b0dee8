package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerLocPackName;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerModulesRootDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.StagingDir;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;

import gw.fs.IDirectory;

import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Implementation of the module upgraded process steps to setup the staging directory 
 */
public class SetupStagingDir extends UpgradeBaseStep {

  @Inject
  @StagingDir
  IDirectory stagingDirectory;

  @Inject
  ModuleInstallerUtil moduleInstallerUtil;

  @Inject
  @InstallerLocPackName String localizedPackName;

  @Inject
  @InstallerModulesRootDir
  IDirectory appModulesDirectory;

  @Override
  public String getName() {
    return "Set up the Staging Directory";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return _result.getSteps();
  }

  @Override
  public Result execute() {
    // delete the staging directory
    // Deleting first means the staging directory holds only the current module afterwards, with
    // nothing left from earlier runs.
    if (stagingDirectory.exists()) {
      try {
        FileUtils.deleteDirectory(stagingDirectory.toJavaFile());
      } catch (Exception e) {
        _result.addError(stagingDirectory, e.getMessage(), e);
      }
    }

    // Skips creating and copying when deletion failed, or when _result already held an error.
    if(!_result.hasError()) {
      // create the staging directory
      moduleInstallerUtil.ensureDirectoryExists(stagingDirectory);

      // copy the current module to the staging directory
      // The source is the installed copy under the modules root, named by the pack name.
      IDirectory currentModuleIDir = appModulesDirectory.dir(localizedPackName);

      try {
        // Records the copy step only if the copy completes. On failure the error is recorded
        // against the source directory.
        FileUtils.copyDirectory(currentModuleIDir.toJavaFile(), stagingDirectory.toJavaFile());
        _result.addStep(ChangeStep.copyToStaging(currentModuleIDir, stagingDirectory));
      } catch(Exception e) {
        _result.addError(currentModuleIDir, e.getMessage(), e);
      }
    }
    return _result;
  }
}
