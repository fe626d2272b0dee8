/*
 * Pre-install check that compares the language pack's metadata with the running application. The
 * pack's supported application code must match the app code, a minimum version must be present and
 * not above the app version, and an optional maximum must not be below it. Each failed check adds
 * an error to the shared _result, and every check runs, so several errors can be reported
 * together. The step produces no change steps.
 */
package com.elnovio.globalwire.lpinstaller.step.preinstall;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.ErrorItem;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.ProductInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.artifact.versioning.ComparableVersion;

/**
 * Checks that the language pack supports the current application and its version range.
 */
public class ValidateEnvironment extends AbstractStep {
  private String minVersionViolation;
  private String maxVersionViolation;
  /**
   * {0} is the pack name and {1} the application name, both filled by MessageFormat in execute.
   */
  private String appSupportViolation = "This module {0}, does not support {1}";
  private String minVersionNotExist;
  @Inject
  private ProductInfo productInfo;
  @Inject
  private LocalizedPack localizedPack;

  @Inject
  public ValidateEnvironment() {
    minVersionViolation = "The application version {0} is lower than the minimum required version {1}";
    maxVersionViolation = "The application version {0} is higher than the maximum supported version {1}";
    minVersionNotExist = "The minimum version should be specified in the language pack's metadata.xml";
  }

  @Override
  public String getName() {
    return "Validate Installation Environment and Version";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return new ArrayList<>();
  }

  @Override
  public Result execute() {
    final String maxVersion = localizedPack.getMaxVersion();
    final String minVersion = localizedPack.getMinVersion();
    final String supportedApplications = localizedPack.getSupportedApplication();
    // A null or empty supported application accepts any application; otherwise the code must match
    // exactly, case included.
    if (!Strings.isNullOrEmpty(supportedApplications) && !supportedApplications.equals(productInfo.getAppCode())) {
      _result.addError(new ErrorItem(MessageFormat.format(appSupportViolation,
          localizedPack.getName(), productInfo.getAppName())));
    }
    //check if minVersion property exist in the metadata.xml
    if (minVersion == null) {
      // A missing minimum is an error, while a missing maximum is simply skipped below.
      _result.addError(minVersionNotExist);
    } else {
      // A positive result means the minimum is above the app version. For example, minimum 10.1
      // against app 10.0.2 is greater, so the error is added; equal versions pass.
      if (compareVersion(minVersion, productInfo.getAppVersion()) > 0) {
        _result.addError(new ErrorItem(MessageFormat.format(minVersionViolation, productInfo.getAppVersion(),
            localizedPack.getMinVersion())));
      }
    }

    if (maxVersion != null) {
      // A negative result means the maximum is below the app version, so the bound is inclusive:
      // maximum 10.0 with app 10.0 passes.
      if (compareVersion(maxVersion, productInfo.getAppVersion()) < 0) {
        _result.addError(new ErrorItem(MessageFormat.format(maxVersionViolation, productInfo.getAppVersion(),
            localizedPack.getMaxVersion())));
      }
    }
    return _result;
  }

  /**
   * Maven's ComparableVersion compares numeric parts as numbers, so 1.10 sorts after 1.9, and
   * 1.0-SNAPSHOT sorts before 1.0.
   */
  static int compareVersion(String left, String right) {
    final ComparableVersion leftVersion = new ComparableVersion(left);
    final ComparableVersion rightVersion = new ComparableVersion(right);
    return leftVersion.compareTo(rightVersion);
  }
}
