package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.module.annotation.CustomerLPDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerLocPackName;
import com.elnovio.globalwire.lpinstaller.module.annotation.UpgradeSettings;
import com.elnovio.globalwire.lpinstaller.utils.CmdLineUtil;

import gw.fs.IDirectory;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Implementation of the module upgraded process step to open the configured diff tool
 * on the installed module and the staging directory
 */
public class OpenDiffToolStep extends UpgradeBaseStep {

  @Inject
  @UpgradeSettings Properties upgradeSettings;

  @Inject
  @InstallerLocPackName String localizedPackName;

  @Inject
  @CustomerLPDir
  IDirectory appLocalizedPackDir;

  @Override
  public String getName() {
    return "Open Difference Comparison Tool";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return _result.getSteps();
  }

  @Override
  public Result execute() {
    // Both values come from the upgrade settings. A missing key fails the launch.
    String diffToolPath = upgradeSettings.getProperty("upgrader.diff.tool");
    String stagingPath = upgradeSettings.getProperty("upgrader.localized.staging.dir");

    File modulePath = appLocalizedPackDir.toJavaFile();
    // The installed pack directory comes first and the staging path second, each one argument
    // whatever spaces it holds. The staging path is taken from settings, not from the injected
    // staging directory.
    String[] cmdLine = { diffToolPath, modulePath.getAbsolutePath(), stagingPath };
    try {
      CmdLineUtil.execCmdLine(cmdLine);
    } catch (Exception e) {
      // Errors from the tool launch are recorded without a file.
      _result.addError(e.getMessage(), e);
    }
    return _result;
  }
}
