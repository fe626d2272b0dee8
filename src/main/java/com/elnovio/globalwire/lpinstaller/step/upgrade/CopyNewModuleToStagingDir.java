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
    IDirectory iStagingDirectory = stagingDirectory;

    // When the parent is missing, mkdirs builds the whole path. create() runs in either case.
    if (!iStagingDirectory.exists()) {
      if(!iStagingDirectory.getParent().exists()) {
        iStagingDirectory.toJavaFile().mkdirs();
      }
      iStagingDirectory.create();
    }

    // Copy new module to staging directory
    IFile newModule =  localizedPackFile;

    try {
      extractFolder(newModule, iStagingDirectory);
      // Recorded only after extraction returns. A failure is recorded against the zip file
      // instead.
      _result.addStep(ChangeStep.extract(newModule, iStagingDirectory));
    } catch (Exception e) {
      _result.addError(newModule, e.getMessage(), e);
    }

    return _result;
  }
}
