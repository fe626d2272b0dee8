/*
 * Creates LocalizedPack instances for a pack root, or for a module directory inside a zip archive,
 * parsed for the given install type.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.elnovio.globalwire.lpinstaller.step.common.InstallType;

import gw.fs.IDirectory;
import gw.fs.jar.JarFileDirectoryImpl;

/**
 * Factory Interface for the {@link LocalizedPack} class.
 */
public interface LocalizedPackFactory {
  LocalizedPack createLocalizedPack(IDirectory moduleDir, InstallType type);

  LocalizedPack createLocalizedPack(IDirectory moduleDir, JarFileDirectoryImpl zipRootDir, InstallType type);
}
