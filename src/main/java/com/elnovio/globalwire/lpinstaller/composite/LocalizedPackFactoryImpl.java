/*
 * Builds LocalizedPack objects with the injected XMLUtil and ModuleInstallerUtil, so callers
 * supply only directories and the install type. Each pack parses its metadata, POM and step XML as
 * it is created, so parse failures surface from these create calls.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.XMLUtil;

import gw.fs.IDirectory;
import gw.fs.jar.JarFileDirectoryImpl;

/**
 * Factory implementation class for the {@link LocalizedPack} class.
 */
public class LocalizedPackFactoryImpl implements LocalizedPackFactory {

  private XMLUtil xmlUtil;
  private ModuleInstallerUtil moduleInstallerUtil;

  @Inject
  public LocalizedPackFactoryImpl(XMLUtil xmlUtil, ModuleInstallerUtil moduleInstallerUtil) {
    this.xmlUtil = xmlUtil;
    this.moduleInstallerUtil = moduleInstallerUtil;
  }

  @Override
  public LocalizedPack createLocalizedPack(IDirectory moduleIDir, InstallType type) {
    return new LocalizedPack(moduleIDir, type, xmlUtil, moduleInstallerUtil);
  }

  @Override
  public LocalizedPack createLocalizedPack(IDirectory moduleIDir, JarFileDirectoryImpl zipRootIDir, InstallType type) {
    // The archive root is passed on with the module directory, producing a pack whose module lives
    // inside that zip.
    return new LocalizedPack(moduleIDir, zipRootIDir, type, xmlUtil, moduleInstallerUtil);
  }
}
