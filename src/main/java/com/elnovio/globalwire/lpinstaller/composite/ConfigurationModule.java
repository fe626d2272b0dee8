/*
 * Represents the installer configuration module, held either as a directory on disk or inside a
 * zip archive. autoSetReferenceModules adds reference modules taken from zip archives that sit one
 * level above the module. These are the "base" module inside ../base.zip and, when a localization
 * module name is given and its archive exists, a LocalizedPack built from ../<name>.zip.
 * writeBuildGradleDependency edits the module's build.gradle. Sub-modules are created through the
 * injected factories, so they receive the same collaborators.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerConfigDir;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.utils.gradle.BuildGradle;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.jar.JarFileDirectoryImpl;

import java.io.IOException;

public class ConfigurationModule extends ModuleBase {

  private static final String RELATIVE_TO_BASE_ZIP = "../base.zip";
  private static final String PATH_TO_MODULE_IN_BASE = "base";
  private LocalizedPackFactory localizedPackFactory;
  private ConfigurationModuleFactory configurationModuleFactory;

  @Inject
  public ConfigurationModule(@InstallerConfigDir IDirectory module,
                             LocalizedPackFactory localizedPackFactory,
                             ConfigurationModuleFactory configurationModuleFactory) { //configuration module on disk
    super(module);
    this.localizedPackFactory = localizedPackFactory;
    this.configurationModuleFactory = configurationModuleFactory;
  }

  public ConfigurationModule(IDirectory moduleIDir, JarFileDirectoryImpl zipRootIDir,
                             LocalizedPackFactory localizedPackFactory,
                             ConfigurationModuleFactory configurationModuleFactory) { //configuration module inside a zip file
    super(moduleIDir, zipRootIDir);
    this.localizedPackFactory = localizedPackFactory;
    this.configurationModuleFactory = configurationModuleFactory;
  }

  public ConfigurationModule(JarFileDirectoryImpl zipRootIDir,
      LocalizedPackFactory localizedPackFactory,
      ConfigurationModuleFactory configurationModuleFactory) {
    super(zipRootIDir);
    this.localizedPackFactory = localizedPackFactory;
    this.configurationModuleFactory = configurationModuleFactory;
  }

  public void autoSetReferenceModules(String locModuleName) {
    IFile baseZip = getFile(RELATIVE_TO_BASE_ZIP);
    // If ../base.zip is missing, an IllegalStateException is thrown before any reference module is
    // added.
    Preconditions.checkState(baseZip.exists());
    JarFileDirectoryImpl zipIDir = new JarFileDirectoryImpl(baseZip.toJavaFile());

    // The zip root is passed along with the "base" directory inside it, so the created module is
    // of the inside-a-zip kind.
    ModuleBase configModule = configurationModuleFactory.create(zipIDir.dir(PATH_TO_MODULE_IN_BASE), zipIDir);
    _referenceModules.add(configModule);

    // A null or empty name adds only the base module. For example, the name "de" makes the path
    // "../de.zip".
    if (!Strings.isNullOrEmpty(locModuleName)) {
      final String relativeLangBasePath = "../" + locModuleName + ".zip";

      final IFile langBaseZip = getFile(relativeLangBasePath);

      // A missing language archive is skipped without error, leaving only the base reference.
      if (langBaseZip.exists()) {
        // The whole archive is the pack root. LocalizedPack parses its descriptors when it is
        // constructed, so a malformed archive makes this call throw.
        ModuleBase langModule = localizedPackFactory.createLocalizedPack(new JarFileDirectoryImpl(langBaseZip.toJavaFile()), InstallType.INSTALL);
        _referenceModules.add(langModule);
      }
    }
  }

  /**
   * build.gradle is read, given the new dependency in memory and then written back once; an
   * IOException from reading or writing propagates.
   */
  public void writeBuildGradleDependency(String moduleName) throws IOException {
    BuildGradle buildGradle = new BuildGradle(getBuildGradleIFile().toJavaFile().toPath());
    buildGradle.addDependency(moduleName);
    buildGradle.write();
  }

  public IFile getBuildGradleIFile() {
    return _moduleIDir.file("build.gradle");
  }

  @Override
  public IDirectory getModuleContentIDirectory() {
    return _moduleIDir;
  }
}
