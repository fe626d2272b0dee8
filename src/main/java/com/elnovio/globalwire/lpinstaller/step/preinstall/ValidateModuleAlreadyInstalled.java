/*
 * Pre-install check that the application's main localized module exists, has a metadata.xml, and
 * is not marked NOT_INSTALLED. Each failure adds a single error to the result, and the steps held
 * in that result are what generateChangeList returns.
 */
package com.elnovio.globalwire.lpinstaller.step.preinstall;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModule;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModuleFactory;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeBaseStep;
import com.elnovio.globalwire.lpinstaller.xml.metadata.MetadataNode;

import java.util.List;

/**
 * Checks that the application's localized module exists and has been installed.
 */
public class ValidateModuleAlreadyInstalled extends UpgradeBaseStep {
  @Inject
  AppLocalizedModuleFactory appLocalizedModuleFactory;

  @Override
  public String getName() {
    return "Validate Module Already Installed";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return _result.getSteps();
  }

  @Override
  public Result execute() {
    // orNull turns an absent Optional from the factory into null for the check below.
    final AppLocalizedModule appLocalizedModule = appLocalizedModuleFactory.getMainModule().orNull();

    if (appLocalizedModule == null) {
      _result.addError("The localized module cannot be found");
    } else {
      if (appLocalizedModule.metadataExists()) {
        final MetadataNode.InstallStatus installStatus = appLocalizedModule.getInstallStatus();

        // Only NOT_INSTALLED fails; any other install status lets the step pass.
        if (installStatus == MetadataNode.InstallStatus.NOT_INSTALLED) {
          _result.addError("The localized module exists but is marked as not installed");
        }
      } else {
        _result.addError(appLocalizedModule.getMetadataXml(), "The metadata.xml does not exist in application's localized module.");
      }
    }

    return _result;
  }
}
