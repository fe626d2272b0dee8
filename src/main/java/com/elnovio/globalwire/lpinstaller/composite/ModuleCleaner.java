/*
 * Closes open archive handles once a run ends: Guice injects the localized pack, the configuration
 * module, the main-module factory and an optional original LP directory, and clean asks each in
 * turn to close its zips.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.google.common.base.Optional;
import com.google.common.base.Throwables;
import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.module.annotation.OriginalLPDir;

import gw.fs.IDirectory;
import gw.fs.jar.JarFileDirectoryImpl;

import java.io.IOException;

/**
 * Cleaner class to close all zips of the modules and the original LP directory
 */
public class ModuleCleaner {


    private AppLocalizedModuleFactory appLocalizedModuleFactory;

    private ConfigurationModule configurationModule;

    private LocalizedPack localizedPack;

    /**
     * Absent when no original LP directory was bound, in which case clean skips it.
     */
    private Optional<IDirectory> originalLPIDirOpt;


    @Inject
    private ModuleCleaner( AppLocalizedModuleFactory appLocalizedModuleFactory,
        ConfigurationModule configurationModule,  LocalizedPack localizedPack,
        @OriginalLPDir Optional<IDirectory> originalLPIDirOpt ) {
      this.appLocalizedModuleFactory = appLocalizedModuleFactory;
      this.configurationModule = configurationModule;
      this.localizedPack = localizedPack;
      this.originalLPIDirOpt = originalLPIDirOpt;
    }

    public void clean() {
      localizedPack.closeAllZips();
      configurationModule.closeAllZips();
      // The main module is optional, so its zips are closed only when the factory holds one.
      if ( appLocalizedModuleFactory.getMainModule().isPresent() ) {
        appLocalizedModuleFactory.getMainModule().get().closeAllZips();
      }
        if (originalLPIDirOpt.isPresent()) {
        IDirectory originalLPIDir = originalLPIDirOpt.get();
        // A plain directory holds no jar handle, so only a jar-backed directory is closed.
        if (originalLPIDir instanceof JarFileDirectoryImpl) {
          try {
            ((JarFileDirectoryImpl) originalLPIDir).getJarFile().close();
          } catch (IOException e) {
            // A failed close is rethrown as an unchecked exception rather than being swallowed.
            Throwables.propagate(e);
          }
        }
      }
    }
}
