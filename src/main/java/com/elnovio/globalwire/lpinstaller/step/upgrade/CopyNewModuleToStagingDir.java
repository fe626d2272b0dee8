/*
 * Prepares the staging directory and places the new pack's zip contents in it through
 * extractFolder, recording an extract step or an error in _result.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.module.annotation.PrimaryLPZipFile;
import com.elnovio.globalwire.lpinstaller.module.annotation.StagingDir;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.util.List;

/**
 * This class copy the new Module files to the staging directory
 */
public class CopyNewModuleToStagingDir extends UpgradeBaseStep {

  @Inject
  @StagingDir
  IDirectory stagingDirectory;

  @Inject
  @PrimaryLPZipFile
  IFile localizedPackFile;

  @Override
  public String getName() {
    return "Copy New Module To Staging Directory";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return _result.getSteps();
  }

  @Override
  public Result execute() {
    // When staging and its parent are both missing, mkdirs builds the whole chain of directories
    // before create runs on the staging directory.
    if (!stagingDirectory.exists()) {
      if(!stagingDirectory.getParent().exists()) {
        stagingDirectory.toJavaFile().mkdirs();
      }
      stagingDirectory.create();
    }

    // Copy new module to staging directory
    try {
      // Failures here are recorded against the pack zip file, and the extract step is added only
      // once extractFolder returns without throwing.
      extractFolder(localizedPackFile, stagingDirectory);
      _result.addStep(ChangeStep.extract(localizedPackFile, stagingDirectory));
    } catch (Exception e) {
      _result.addError(localizedPackFile, e.getMessage(), e);
    }

    return _result;
  }
}
