package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.elnovio.globalwire.lpinstaller.change.Result;

import gw.fs.IFile;

import java.io.IOException;

/**
 * All UpgradeHandlers implement this interface that defines the general structure for execution of a handler
 */
public interface UpgradeHandler {
    /**
     * Setters supply the files for one relative path before execute runs. A file may not exist on
     * disk.
     */
    public void setBaseFile(IFile file);
    public void setModuleFile(IFile file);
    public void setNewFile(IFile file);
    public void setStagingFile(IFile file);
    Result execute() throws IOException;
}
