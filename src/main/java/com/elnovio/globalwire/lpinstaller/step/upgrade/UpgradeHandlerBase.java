package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.elnovio.globalwire.lpinstaller.change.Result;

import gw.fs.IFile;

/**
 * This is meant to hold any data members that are needed by all UpgradeHandlers and any common functionality across individual UpgradeHandlers
 */
public abstract class UpgradeHandlerBase implements UpgradeHandler {
    /**
     * The four versions of one relative path. Each stays null until its setter is called.
     */
    protected IFile _baseFile;
    protected IFile _newFile;
    protected IFile _moduleFile;
    protected IFile _stagingFile;
    protected Result _result;

    public UpgradeHandlerBase() {
        _result = new Result();  // Each handler-implementation needs its own Result object
    }

    @Override
    public void setBaseFile(IFile file) {
        this._baseFile = file;
    }

    @Override
    public void setModuleFile(IFile file) {
        this._moduleFile = file;
    }

    @Override
    public void setNewFile(IFile file) {
        this._newFile = file;
    }

    @Override
    public void setStagingFile(IFile file) {
        this._stagingFile = file;
    }

    protected IFile getBaseFile() {
        return this._baseFile;
    }

    protected IFile getNewFile() {
        return this._newFile;
    }

    protected IFile getModuleFile() {
        return this._moduleFile;
    }

    protected IFile getStagingFile() {
        return this._stagingFile;
    }

    /**
     * One Result per handler collects its steps and errors. AbstractMergeProperties adds it to the
     * step result after execute.
     */
    protected Result getResult() {
        return this._result;
    }
}
