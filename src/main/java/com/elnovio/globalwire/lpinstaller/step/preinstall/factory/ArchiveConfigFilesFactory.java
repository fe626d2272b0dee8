package com.elnovio.globalwire.lpinstaller.step.preinstall.factory;

import com.elnovio.globalwire.lpinstaller.step.preinstall.ArchiveConfigFiles;

/**
 * Assisted-injection factory. The array supplies the configuration files to archive.
 */
public interface ArchiveConfigFilesFactory {
    ArchiveConfigFiles create(String[] include);
}
