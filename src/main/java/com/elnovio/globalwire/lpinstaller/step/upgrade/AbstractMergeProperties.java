/*
 * Runs a three-way merge over one localized module. It gathers the filtered files from four trees
 * (the archived base pack, the installed current module, the new pack and the staging directory)
 * and pairs them by relative path. It then classifies each path with compare and hands it to a
 * handler chosen by the subclass. Subclasses must set _filter in their constructors before execute
 * runs. Handler results and per-path errors build up in the shared _result, which
 * generateChangeList then exposes.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPackFactory;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerAppRootDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.OriginalLPFile;
import com.elnovio.globalwire.lpinstaller.module.annotation.StagingDir;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.utils.IResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.jar.JarFileDirectoryImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class defines the overall flow of 3 way merge of files except for the part of merge itself
 * Subclasses need to instantiate the actual implementations of the abstract hooks
 */
public abstract class AbstractMergeProperties extends UpgradeBaseStep {

  /**
   * Include and exclude patterns set by subclass constructors; _filter is built from them and
   * decides which files each of the four trees contributes.
   */
  protected String[] _includeFiles;
  protected String[] _excludeFiles;
  protected IResourceFilter _filter;


  @Inject
  @InstallerAppRootDir
  IDirectory rootDirectory;

  /**
   * The pack being installed; its name selects the module subdirectory in the new, base and
   * current trees.
   */
  @Inject
  LocalizedPack newModule;

  @Inject
  LocalizedPackFactory localizedPackFactory;

  @Inject
  @StagingDir
  IDirectory stagingDirectory;

  @Inject
  ModuleInstallerUtil moduleInstallerUtil;

  /**
   * The archived installer zip, opened in execute as the base version of the module.
   */
  @Inject
  @OriginalLPFile
  private IFile archivedInstallerZipFile;

  @Inject
  protected AbstractMergeProperties() {
  }

  /**
   * Slot positions in the per-path file array; the indices 0 to 3 must stay within the array size
   * of 4 used in addToAllSet.
   */
  private enum FileVersionType {
    baseModule(0),
    currentModule(1),
    newModule(2),
    stagingModule(3);

    private int _index;

    public int getIndex() {
      return _index;
    }

    FileVersionType(int val) {
      _index = val;
    }
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    return _result.getSteps();
  }

  @Override
  public Result execute() {

    String moduleName = newModule.getName();
    // open the archived installer zip as a jar directory

    JarFileDirectoryImpl baseModuleDirectory = new JarFileDirectoryImpl(archivedInstallerZipFile.toJavaFile());

    LocalizedPack baseModule = localizedPackFactory.createLocalizedPack(baseModuleDirectory, InstallType.UPGRADE);

    // The new, base and current trees are entered at the module-name subdirectory, while staging
    // is used at its root, so staging paths are made relative to the staging directory itself.
    IDirectory newModuleIDir = newModule.getModuleIDirectory().dir(moduleName);
    IDirectory baseModuleIDir = baseModule.getModuleIDirectory().dir(moduleName);
    IDirectory stagingModuleIDir = stagingDirectory;
    IDirectory currentModuleIDir = rootDirectory.dir("modules").dir(moduleName);

    List<IFile> newFileList = moduleInstallerUtil.getFileChildren(newModuleIDir, _filter);
    List<IFile> baseFileList = moduleInstallerUtil.getFileChildren(baseModuleIDir, _filter);
    List<IFile> stagingFileList = moduleInstallerUtil.getFileChildren(stagingModuleIDir, _filter);
    List<IFile> currentFileList = moduleInstallerUtil.getFileChildren(currentModuleIDir, _filter);

    processFile(newFileList, baseFileList, currentFileList, stagingFileList, baseModuleIDir, newModuleIDir, currentModuleIDir, stagingModuleIDir);
    // The base pack's zips are closed only after every path has been compared and handled, since
    // base files are read from the archive during processing.
    baseModule.closeAllZips();
    return _result;
  }

  private void processFile(List<IFile> newList,
                           List<IFile> baseList,
                           List<IFile> currentList,
                           List<IFile> stagingFileList,
                           IDirectory baseModule,
                           IDirectory newModule,
                           IDirectory currentModule,
                           IDirectory stagingModule) {

    // Maps each relative path to a four-slot array of the files found for it, one slot per
    // FileVersionType.
    Map<String, IFile[]> allSet = new HashMap<String, IFile[]>();

    addToAllSet(allSet, baseList, FileVersionType.baseModule, baseModule);
    addToAllSet(allSet, currentList, FileVersionType.currentModule, currentModule);
    addToAllSet(allSet, newList, FileVersionType.newModule, newModule);
    addToAllSet(allSet, stagingFileList, FileVersionType.stagingModule, stagingModule);

    // Paths are visited in HashMap order, which is unspecified, so handlers must not rely on any
    // order across paths.
    for(Map.Entry<String, IFile[]> entryFile: allSet.entrySet()) {
      // A failure on one path does not stop the others. It is recorded as an error.
      try {
        String _relPath = entryFile.getKey();
        IFile[] _files = entryFile.getValue();
        IFile baseFile = _files[FileVersionType.baseModule.getIndex()];
        IFile moduleFile = _files[ FileVersionType.currentModule.getIndex()];
        IFile newFile = _files[ FileVersionType.newModule.getIndex()];
        IFile stagingFile = _files[ FileVersionType.stagingModule.getIndex()];

        // A tree lacking the path still gets a file handle at that path; compare checks exists on
        // each, so a missing file reads as absent rather than as null.
        if (baseFile == null)
          baseFile = baseModule.file(_relPath);


        if(moduleFile == null)
          moduleFile = currentModule.file(_relPath);

        if (newFile == null)
          newFile = newModule.file(_relPath);


        if(stagingFile == null) {
          stagingFile = stagingModule.file(_relPath);
        }

        // The staging file takes no part in the classification; it is only passed on to the
        // handler.
        ThreeWayDiffResult result = compare(baseFile, moduleFile, newFile);

        UpgradeHandler handler = getHandlerFromFactory(result, baseFile, moduleFile, newFile, stagingFile);
        Result handlerResult = handler.execute();
        _result.addWith(handlerResult);
      } catch (Exception e){
        e.printStackTrace();
        _result.addError(e.getMessage(), e);
      }
    }
  }

  /**
   * Files are keyed by their path relative to rootDir, so the same file from different trees lands
   * in one array. For example, if base and new both hold a/b.properties, the array is [base, null,
   * null, null] after the base pass and [base, null, new, null] after the new pass. If two files
   * in one list share a relative path, the later one keeps the slot.
   */
  private void addToAllSet(Map<String, IFile[]> allSet, List<IFile> fileList, FileVersionType fileVersionType, IDirectory rootDir) {
    String _relPath ="";
    for(IFile file: fileList) {
      _relPath = rootDir.relativePath(file);
      if(allSet.containsKey(_relPath )) {
        allSet.get(_relPath )[fileVersionType.getIndex()] = file;
      } else {
        IFile[] _files = new IFile[4];
        _files[fileVersionType.getIndex()] = file;
        allSet.put(_relPath, _files);
      }
    }
  }

  /**
   * Subclass hook that picks the handler for a classified path; the handler's execute result is
   * merged into _result.
   */
  protected abstract UpgradeHandler getHandlerFromFactory(ThreeWayDiffResult result,
                                                          IFile baseFile,
                                                          IFile moduleFile,
                                                          IFile newFile,
                                                          IFile stagingFile);
}
