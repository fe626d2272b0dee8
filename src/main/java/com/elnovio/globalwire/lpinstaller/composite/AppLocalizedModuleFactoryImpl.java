/*
 * Creates AppLocalizedModule instances with the injected XML, installer-utility and file-access
 * collaborators. It also caches one main module for the directory bound to CustomerLPDir. The main
 * module is built on first request, and only once that directory exists. Until then both
 * getMainModule variants return an absent Optional and try again on the next call. The cached
 * instance is shared by every caller, so a refresh requested by one caller changes what the others
 * see.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.module.annotation.CustomerLPDir;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.XMLUtil;
import com.elnovio.globalwire.lpinstaller.utils.cfa.ModuleFileAccess;

import gw.fs.IDirectory;

public class AppLocalizedModuleFactoryImpl implements AppLocalizedModuleFactory {

  private AppLocalizedModule mainAppLocalizedModule;
  private IDirectory appLocalizedModuleDir;
  private ModuleInstallerUtil moduleInstallerUtil;
  private ModuleFileAccess mfa;
  private XMLUtil xmlUtil;

  @Inject
  private AppLocalizedModuleFactoryImpl(@CustomerLPDir IDirectory appLocalizedModuleDir,
                                        XMLUtil xmlUtil,
                                        ModuleInstallerUtil moduleInstallerUtil,
                                        ModuleFileAccess mfa) {
    this.appLocalizedModuleDir = appLocalizedModuleDir;
    this.moduleInstallerUtil = moduleInstallerUtil;
    this.mfa = mfa;
    this.xmlUtil = xmlUtil;
  }


  @Override
  public AppLocalizedModule create(IDirectory module) {
    return new AppLocalizedModule(module, xmlUtil, moduleInstallerUtil, mfa);
  }

  @Override
  public Optional<AppLocalizedModule> getMainModule() {
    // This variant never refreshes an existing module, so it can return metadata that is older
    // than the files on disk.
    if (mainAppLocalizedModule == null && appLocalizedModuleDir.exists()) {
      mainAppLocalizedModule = new AppLocalizedModule(appLocalizedModuleDir, xmlUtil, moduleInstallerUtil, mfa);
    }

    return Optional.fromNullable(mainAppLocalizedModule);
  }

  @Override
  public Optional<AppLocalizedModule> getMainModule(boolean refresh) {
    // Refresh applies only to a module that was already cached. A module built here has just been
    // parsed by its constructor, so it is not refreshed a second time.
    if  (mainAppLocalizedModule == null) {
      if (appLocalizedModuleDir.exists()) {
        mainAppLocalizedModule = new AppLocalizedModule(appLocalizedModuleDir, xmlUtil, moduleInstallerUtil, mfa);
      }
    }  else if (refresh == true) {
      mainAppLocalizedModule.refresh();
    }

    return Optional.fromNullable(mainAppLocalizedModule);
  }


}
