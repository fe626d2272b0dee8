/*
 * Answers whether a file lies in the injected configuration module or under a named module
 * directory beneath the installer's app root, and looks up configuration files by relative path.
 * When no configuration module is present, both configuration queries report absence.
 */
package com.elnovio.globalwire.lpinstaller.utils.cfa;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerAppRootDir;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;

import gw.fs.IDirectory;
import gw.fs.IFile;

public class ModuleFileAccessImpl implements ModuleFileAccess {

    private ModuleInstallerUtil moduleInstallerUtil;

    @Inject
    private ConfigurationModule configModule;

    @Inject
    @InstallerAppRootDir
    private IDirectory appRootDirectory;

    /** {@inheritDoc}
     */
    @Override
    public IFile getShadowFileInConfiguration(String relativePath) {

        IFile shadowFileInConfig = null;

        // getFile is only reached for paths the module reports having, so an unknown path leaves
        // the result null.
        if(configModule != null && configModule.hasFile(relativePath)) {
            shadowFileInConfig = configModule.getFile(relativePath);
        }

        return shadowFileInConfig;

    }

    /** {@inheritDoc}
     */
    @Override
    public boolean isInConfiguration(IFile file) {
        if(configModule != null && configModule.hasFile(file)) {
            return true;
        } else {
            return false;
        }
    }

    /** {@inheritDoc}
     */
    @Override
    public boolean isInModule(IFile file, String moduleName) {


        if(file.exists()){
            final IDirectory theModuleRoot = appRootDirectory.dir(moduleName);

            // An existing file still yields false when the module has no directory under the app
            // root, for example moduleName "x" with no x directory there.
            if(theModuleRoot.exists() && file.isDescendantOf(theModuleRoot)) {
                return true;
            }
        }

        return false;
    }
}
