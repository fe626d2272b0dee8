package com.elnovio.globalwire.lpinstaller.composite;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.jar.JarFileDirectoryImpl;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public abstract class ModuleBase {

    protected IDirectory _moduleIDir;

    protected JarFileDirectoryImpl _zipRootIDir;

    protected List<ModuleBase> _referenceModules;

    protected boolean _isZip;

    protected boolean _isOpen;

    /**
     * Constructor
     * @param moduleIDir
     */
    public ModuleBase( IDirectory moduleIDir ) {
      // moduleIDir must exist; a null directory fails here with a NullPointerException before any
      // field is set.
      Preconditions.checkArgument(moduleIDir.exists());
      _referenceModules = Lists.newArrayList();
      // A jar directory passed alone is treated as the zip root itself, and _isOpen stays false
      // until openZip runs.
      if ( moduleIDir instanceof JarFileDirectoryImpl ) {
        _moduleIDir = moduleIDir;
        _zipRootIDir = (JarFileDirectoryImpl) moduleIDir;
        _isZip = true;
      } else {
        _moduleIDir = moduleIDir;
        _isZip = false;
      }
    }

    /**
     * For a module nested inside a zip; it is marked open because zipRootIDir is already a live
     * jar.
     */
    public ModuleBase( IDirectory moduleIDir, JarFileDirectoryImpl zipRootIDir) {
      Preconditions.checkArgument(moduleIDir.exists());
      Preconditions.checkArgument(zipRootIDir.exists());
      _referenceModules = Lists.newArrayList();
      _moduleIDir = moduleIDir;
      _zipRootIDir = zipRootIDir;
      _isZip = true;
      _isOpen = true;
    }

     /**
     * Constructor with reference modules
     * @param moduleIDir
     * @param refModules
     */
    public ModuleBase( IDirectory moduleIDir, ModuleBase... refModules) {
        // Null entries in refModules are dropped; duplicates are kept.
        this(moduleIDir);
        addReferenceModule(refModules);
    }

    /**
     * check if the file is out of box by comparing its contents with the same file in the reference modules and return true if any of them is the same
     * If neither file is in a zip, the file contents are compared; otherwise the fingerprints are compared
     * @param relativePath
     * @return true if out-of-box; otherwise false
     * @throws IOException
     */
    public boolean isOOTB( String relativePath ) throws IOException {
      boolean isOOTB = false;
      IFile fileToCheck = getFile(relativePath);
      // The file must exist in this module; with no reference modules the result is always false.
      Preconditions.checkArgument(fileToCheck.exists(),"The file to check OOTB doesn't exist");
      for( ModuleBase refModule : _referenceModules )  {
        // The reference file resolves against the reference module's content directory, not its
        // module directory.
        IFile refFile = refModule.getContentFile(relativePath);
        if ( refFile.exists() ) {
          // Byte comparison needs two plain files; if either side is a jar entry, fingerprints are
          // compared instead.
          if ( !refFile.isInJar() && !fileToCheck.isInJar() ) { // both files aren't in a zip
            if (FileUtils.contentEquals(fileToCheck.toJavaFile(), refFile.toJavaFile())) {
              isOOTB = true;
              break;
            }
          } else {  // both are in a zip or one is in a zip
            if(ModuleInstallerUtil.compareFingerPrint(fileToCheck, refFile)) {
              isOOTB = true;
              break;
            }
          }
        }
      }
      return isOOTB;
    }

    /**
     * Open all zips of the module and reference modules (if any)
     */
    public void openAllZips() {
      // Reference modules are reopened before this module.
      for( ModuleBase refModule : _referenceModules )  {
        if ( refModule.isZip() ) {
          refModule.openZip();
        }
      }
      if ( this.isZip() ) {
        this.openZip();
      }
    }

    /**
     * Close all zips of the module and reference modules (if any)
     * This frees up the IO resources (file handlers)
     */
    public void closeAllZips(){
      for( ModuleBase refModule : _referenceModules )  {
        if ( refModule.isZip() ) {
          refModule.closeZip();
        }
      }
      if ( this.isZip() ) {
        this.closeZip();
      }
    }

    /**
     * close zip
     * @return true if the module is zipped and closed successfully; otherwise false
     */
    private boolean closeZip() {
      boolean success = false;
      if ( isZip() ) {
        try {
          _zipRootIDir.getJarFile().close();
          _isOpen = false;
          success = true;
        } catch (IOException e) {
          // On failure the error is only printed, _isOpen keeps its value and false is returned.
          System.out.println(e.getMessage());
          success = false;
        }
      }
      return success;
    }

    /**
     * open zip - reopens the zip file and locates the module IDir inside it
     */
    private void openZip() {
      if ( isZip() ) {
        // Releases the old jar handle before a new one is created on the same file.
        closeZip();
        _zipRootIDir = new JarFileDirectoryImpl(_zipRootIDir.toJavaFile());
        // Drops cached listings so the reopened jar is read fresh.
        _zipRootIDir.clearCaches();
        _isOpen = true;
        // find module IDir whose name equals the zip file name without extension
        List<IDirectory> correctDirs = Lists.newArrayList();
        for (IDirectory directory : _zipRootIDir.listDirs() ) {
          String zipFileName = _zipRootIDir.getName();
          // For example, "base.zip" gives "base"; a name with no dot makes substring throw.
          String withoutExtension = zipFileName.substring(0, zipFileName.lastIndexOf("."));
          if (directory.getName().equals(withoutExtension) ) {
            correctDirs.add(directory);
          }
        }
        // The assert is checked only with assertions enabled; with no match get(0) throws, and
        // with several the first one is used.
        assert correctDirs.size() == 1; // there must be only one match
        _moduleIDir = correctDirs.get(0);
      }
    }

    /**
     * get the root IDir (module IDir)
     * @return root IDir (module IDir)
     */
    public IDirectory getModuleIDirectory() {
      return _moduleIDir;
        }

    /**
     * Get the file from the module IDir for the relative Path
     * @param relativePath module folder relative path
     * @return file from module IDir
     */
    public IFile getFile( String relativePath ) {
      return _moduleIDir.file(relativePath);
    }

    /**
     * Get a content file for the relative path
     * @param relativePath module folder relative path
     * @return IFile represent the {@code relativePath }
     */
    public IFile getContentFile( String relativePath ) {
      return getModuleContentIDirectory().file(relativePath);
    }

    /**
     * The IDir from where the RelativePath starts
     * @return IDir from where the RelativePath starts
     */
    abstract public IDirectory getModuleContentIDirectory();

    /**
     * Check if the module IDir has a file provided by relative path
     * @param relativePath the relative path from the module folder
     * @return true if the file exists; otherwise false
     */
    public boolean hasFile( String relativePath ) {
      return _moduleIDir.file(relativePath).exists();
      }

    /**
     * Check if the module has the {@code file} that exists
     *
     * @param file IFile that should be in module IDir
     * @return true if the module has the {@code file}; otherwise false
     */
    public boolean hasFile( IFile file ) {
      // True only if the file exists and lies under this module's directory.
      if ( file.exists() && file.isDescendantOf( _moduleIDir) ) {
        return true;
      } else {
        return false;
      }
    }

    public boolean isZip() {
        return _isZip;
      }

    /**
     * Gets the reference modules
     * @return the reference modules of the current module
     */
    public List<ModuleBase> getReferenceModules() {
      // This is the live list, so changes made by callers affect this module.
      return _referenceModules;
    }

    /**
     * Add reference modules to the current module
     * @param refModules the reference modules to be added to the current module
     */
    public void addReferenceModule(ModuleBase... refModules) {
      for (ModuleBase refModule : refModules) {
        // Null modules are skipped; a null array throws.
        if (refModule != null ) {
          _referenceModules.add(refModule);
        }
      }

    }


}
