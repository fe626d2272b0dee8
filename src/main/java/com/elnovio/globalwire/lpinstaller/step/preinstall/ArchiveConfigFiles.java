/*
 * Archives or restores configuration files, depending on the step type: execute sends REVERT to
 * restore and every other type to archive, and both fill the shared _result that
 * generateChangeList returns, so the change list stays empty until execute has run. Archive turns
 * the include patterns into a file list under configDir and writes each file into the archive zip
 * under its path relative to configDir. Restore maps each entry back to the same relative path
 * under configDir. Exceptions are not thrown out; they are recorded as errors on the result.
 */
package com.elnovio.globalwire.lpinstaller.step.preinstall;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerArchivedConfigZipFile;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerConfigDir;
import com.elnovio.globalwire.lpinstaller.step.ArchiveStepBase;
import com.elnovio.globalwire.lpinstaller.step.common.StepType;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardInclusiveResourceFilter;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.jar.JarFileDirectoryImpl;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the configuration files a pack is about to change. As a pre-install step it writes the
 * configuration module's files matching the patterns into the archived configuration zip; listed
 * under revert_steps it puts every archived file back over the configuration module.
 */
public class ArchiveConfigFiles extends ArchiveStepBase {

  /**
   * Wildcard patterns relative to the configuration module folder, e.g. "/build.gradle".
   */
  private String[] _includeFiles;

  @Inject
  @InstallerConfigDir
  private IDirectory configDir;

  @Inject
  @InstallerArchivedConfigZipFile
  private IFile archivedConfigZipFile;

  @Inject
  private ModuleInstallerUtil moduleInstallerUtil;

  @Inject
  private ArchiveConfigFiles(@Assisted String[] include) {
    // The array is copied, so later changes to the caller's array do not change the patterns; a
    // null array throws NullPointerException here.
    _includeFiles = Arrays.copyOf(include, include.length);
  }

  @Override
  public String getName() {
    return "Archive Configuration Files";
  }

  @Override
  public List<ChangeStep> generateChangeList() {
    // Holds only the archive or restore steps recorded by execute, one per file.
    return _result.getSteps();
  }

  @Override
  public Result execute() {
    // Only REVERT restores; any other step type, including a null one, archives.
    if (getStepType() == StepType.REVERT) {
      restore();
    } else {
      archive();
    }
    return _result;
  }

  private void archive() {
    List<IFile> files = moduleInstallerUtil.getFileChildren(
        new WildcardInclusiveResourceFilter(_includeFiles, configDir));
    // FileOutputStream creates or truncates the zip, so an earlier archive is replaced.
    // Try-with-resources closes the stream, which writes out the finished zip.
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archivedConfigZipFile.toJavaFile()))) {
      for (IFile file : files) {
        // The entry name is the path relative to configDir, which is what restore resolves against
        // configDir again.
        addToZipFile(file.toJavaFile(), zos, moduleInstallerUtil.generateRelativePath(file, configDir));
        _result.addStep(ChangeStep.archive(file, archivedConfigZipFile));
      }
    } catch (Exception e) {
      // A single error covers the whole archive: files after the one that failed are not archived,
      // while the steps already recorded stay on the result.
      _result.addError(archivedConfigZipFile, e.getMessage(), e);
    }
  }

  private void restore() {
    if (!archivedConfigZipFile.exists()) {
      // The revert test in RunnerJobsTest checks for this exact message.
      _result.addError(archivedConfigZipFile, "The archive of the configuration files cannot be found");
      return;
    }
    JarFileDirectoryImpl archiveDir = new JarFileDirectoryImpl(archivedConfigZipFile.toJavaFile());
    // Try-with-resources closes the jar once every entry has been copied, and also when a copy
    // fails.
    try (JarFile jarFile = archiveDir.getJarFile()) {
      for (IFile archivedFile : moduleInstallerUtil.getFileChildren(archiveDir)) {
        // Turns an entry such as "build.gradle" back into configDir/build.gradle, which is the
        // reverse of the naming done in archive.
        IFile configFile = configDir.file(moduleInstallerUtil.generateRelativePath(archivedFile, archiveDir));
        copyFromArchive(archivedFile, configFile);
        _result.addStep(ChangeStep.restore(archivedFile, configFile));
      }
    } catch (Exception e) {
      _result.addError(archivedConfigZipFile, e.getMessage(), e);
    }
  }
}
