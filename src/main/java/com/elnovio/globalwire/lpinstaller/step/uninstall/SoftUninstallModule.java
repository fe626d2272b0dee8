/*
 * Soft-uninstalls the main localized module in a fixed order. It retires the type list and records
 * a patch for each type file, takes a snapshot of the module's files, deletes the files, and
 * records a deletion only for snapshot files that are now gone. Last, it writes the NOT_INSTALLED
 * status and records the metadata patch. A missing module, or any exception along the way, ends
 * the step with one error, and the steps recorded before it remain.
 */
package com.elnovio.globalwire.lpinstaller.step.uninstall;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModule;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModuleFactory;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.xml.metadata.MetadataNode;

import gw.fs.IFile;

import java.util.Arrays;
import java.util.List;

/**
 * Uninstalls the application's localized module softly: its type codes are retired so codes
 * already stored stay valid, its files are deleted except those matching the includes, and it is
 * marked as not installed.
 */
public class SoftUninstallModule extends AbstractStep {

  /**
   * Wildcard patterns relative to the module folder, e.g. "/config/extensions/typelist/*".
   */
  private String[] _includes;

  @Inject
  private AppLocalizedModuleFactory appLocalizedModuleFactory;

  @Inject
  private ModuleInstallerUtil moduleInstallerUtil;

  @Inject
  private SoftUninstallModule(@Assisted String[] includes) {
    // The array is copied so the caller cannot change the patterns later; a null array throws
    // NullPointerException.
    _includes = Arrays.copyOf(includes, includes.length);
  }

  @Override
  public String getName() {
    return "Soft Uninstall the Localized Module";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return _result.getSteps();
  }

  @Override
  public Result execute() {
    Optional<AppLocalizedModule> appLocModuleOpt = appLocalizedModuleFactory.getMainModule(true);
    if (!appLocModuleOpt.isPresent()) {
      _result.addError("The localized module cannot be found");
      // Returning here leaves the module's files and status untouched.
      return _result;
    }
    AppLocalizedModule appLocModule = appLocModuleOpt.get();
    try {
      appLocModule.retireTypeList();
      for (IFile typeFile : appLocModule.getTypeFileList()) {
        _result.addStep(ChangeStep.patch(typeFile));
      }

      // The snapshot must be taken before deleteFiles; without it there is no way to tell which
      // files the deletion removed.
      List<IFile> moduleFiles = moduleInstallerUtil.getFileChildren(appLocModule.getModuleIDirectory());
      appLocModule.deleteFiles(_includes);
      for (IFile file : moduleFiles) {
        // Files that match an include pattern still exist after the deletion, so they are left out
        // of the change list.
        if (!file.exists()) {
          _result.addStep(ChangeStep.deleteInModule(file));
        }
      }

      // This runs only after the deletion has succeeded, so a failure earlier leaves the module's
      // install status unchanged.
      appLocModule.writeInstallStatus(MetadataNode.InstallStatus.NOT_INSTALLED);
      _result.addStep(ChangeStep.patch(appLocModule.getMetadataXml()));
    } catch (Exception e) {
      _result.addError(e.getMessage(), e);
    }
    return _result;
  }
}
