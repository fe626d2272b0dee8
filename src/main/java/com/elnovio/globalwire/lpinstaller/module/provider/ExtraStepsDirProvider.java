/*
 * Resolves the extra subdirectory of the directory bound as PrimaryLPZipDir anew on every get()
 * call, so its existence is checked at each request rather than once.
 */
package com.elnovio.globalwire.lpinstaller.module.provider;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.elnovio.globalwire.lpinstaller.module.annotation.PrimaryLPZipDir;

import gw.fs.IDirectory;

/**
 * Provides the Primary Localized Pack's /extra/ directory, or null if it does not exist
 */
public class ExtraStepsDirProvider implements Provider<IDirectory>
{

    private IDirectory localizedPackZipDir;

    @Inject
    private ExtraStepsDirProvider(@PrimaryLPZipDir IDirectory localizedPackZipDir)
    {
        this.localizedPackZipDir = localizedPackZipDir;
    }

    @Override
    public IDirectory get()
    {
        // dir("extra") is called twice, once to test existence and once for the returned handle.
        if (localizedPackZipDir.dir("extra").exists())
        {
            return localizedPackZipDir.dir("extra");
        }
        else
        {
            return null;
        }
    }
}
