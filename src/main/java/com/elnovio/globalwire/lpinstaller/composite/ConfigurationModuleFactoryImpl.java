/*
 * Builds ConfigurationModule objects and hands each one the injected LocalizedPackFactory and
 * ConfigurationModuleFactory. Each create overload maps to the ConfigurationModule constructor
 * with the same arguments.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.google.inject.Inject;

import gw.fs.IDirectory;
import gw.fs.jar.JarFileDirectoryImpl;

public class ConfigurationModuleFactoryImpl implements ConfigurationModuleFactory {

  private LocalizedPackFactory localizedPackFactory;
  private ConfigurationModuleFactory configurationModuleFactory;

  @Inject
  public ConfigurationModuleFactoryImpl(LocalizedPackFactory localizedPackFactory, ConfigurationModuleFactory configurationModuleFactory) {
    this.localizedPackFactory = localizedPackFactory;
    this.configurationModuleFactory = configurationModuleFactory;
  }

  @Override
  public ConfigurationModule create(IDirectory module) {
    return new ConfigurationModule(module, localizedPackFactory, configurationModuleFactory);
  }

  @Override
  public ConfigurationModule create(IDirectory moduleIDir, JarFileDirectoryImpl zipRootIDir) {
    return new ConfigurationModule(moduleIDir, zipRootIDir, localizedPackFactory, configurationModuleFactory);
  }

  @Override
  public ConfigurationModule create(JarFileDirectoryImpl zipRootIDir) {
    return new ConfigurationModule(zipRootIDir, localizedPackFactory, configurationModuleFactory);
  }
}
