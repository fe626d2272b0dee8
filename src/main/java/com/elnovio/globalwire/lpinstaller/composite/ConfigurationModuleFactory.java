/*
 * Creates ConfigurationModule instances for a directory on disk, a module directory inside a zip,
 * or a zip root.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import gw.fs.IDirectory;
import gw.fs.jar.JarFileDirectoryImpl;

public interface ConfigurationModuleFactory {
  ConfigurationModule create(IDirectory module);

  ConfigurationModule create(IDirectory moduleIDir, JarFileDirectoryImpl zipRootIDir);

  ConfigurationModule create(JarFileDirectoryImpl zipRootDir);
}
