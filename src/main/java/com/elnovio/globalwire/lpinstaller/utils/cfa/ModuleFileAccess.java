package com.elnovio.globalwire.lpinstaller.utils.cfa;

import gw.fs.IFile;

/**
 * Answers where a file lives: in the configuration module, or below a named module directory under
 * the installer root.
 */
public interface ModuleFileAccess {

    /**
     * Determines if the specified file is in the configuration.
     * @param file to be check.
     * @return true if the file is in the configuration.
     */
    public boolean isInConfiguration(IFile file);

    /**
     * Determines if the specified file is in the specified module.
     * @param file to be checked.
     * @return true if the file is in the specified module.
     */
    public boolean isInModule(IFile file, String moduleName);

    /**
     * Get the shadow file under configuration.
     *
     * @param relativePath of the shadow file.
     * @return the shadow IFile ; null if not exists.
     */
    public IFile getShadowFileInConfiguration(String relativePath);

}
