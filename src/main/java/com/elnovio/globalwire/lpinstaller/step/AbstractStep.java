/*
 * Defines the base for installer steps: subclasses give a name, list the changes they would make,
 * and run. Shared helpers unpack a zip archive into a directory and copy single files to a
 * production or staging target. The copy helpers record what happened in the step's own _result.
 */
package com.elnovio.globalwire.lpinstaller.step;

import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.step.common.StepType;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * A step executes a single job
 */
public abstract class AbstractStep {
    /**
     * Set by StepRunner.populateSteps from the type of the group the step was read from.
     */
    protected StepType _stepType;
    /**
     * Collects errors, warnings and copy changes from copyFile for as long as the step object
     * lives; nothing in this class replaces it.
     */
    protected Result _result = new Result();

    /**
     * The name of the step
     * @return Name of step
     */
    public abstract String getName();

    /**
     * Generate a list of actions which will be taken by this step
     * @return List of changes
     */
    public abstract List<ChangeStep> generateChangeList();

    /**
     * Execute the step
     * @return Result of execution
     */
    public abstract Result execute();

    /**
     * The type of step we are executing
     * @return Type of step
     */
    public StepType getStepType() {
        return _stepType;
    }

    /**
     * Specify the type of step which we are executing
     * @param stepType Type of step we are executing
     */
    public void setStepType(StepType stepType) {
        _stepType = stepType;
    }

    /**
     * Entries are written below destDir. Any entry whose canonical path leaves destDir aborts with
     * ZipException, and files written before that entry stay in place.
     */
    protected void extractFolder(IFile zipFile, IDirectory destDir) throws ZipException, IOException {
        try (InputStream in = zipFile.openInputStream();
				ZipInputStream zip = new ZipInputStream(in)) {
            int BUFFER = 2048;
            File baseDir = destDir.toJavaFile();
            baseDir.mkdir();
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops a sibling such as /opt/app2 from passing a prefix test
            // against /opt/app.
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            ZipEntry entry = zip.getNextEntry();

            while (entry != null) {
                String currentEntry = entry.getName();
                File destFile = new File(baseDir, currentEntry);
                // Canonicalising resolves .. segments, so an entry named ../x.txt under /opt/app
                // becomes /opt/x.txt and fails both checks below.
                String destPath = destFile.getCanonicalPath();
                if (!destPath.equals(basePath) && !destPath.startsWith(basePrefix)) {
                    throw new ZipException("Entry is outside of the target directory: " + currentEntry);
                }
                File destinationParent = destFile.getParentFile();

                // Creates the entry's parent chain so nested file entries can be written even when
                // the archive has no directory entries for them.
                destinationParent.mkdirs();

                if (!entry.isDirectory()) {
                    int currentByte;
                    byte[] data = new byte[BUFFER];

                    try(FileOutputStream fos = new FileOutputStream(destFile);
                    	BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                    ) {
	                    // read returns bytes of the current entry only and -1 at its end, so each
	                    // loop copies exactly one entry.
	                    while ((currentByte = zip.read(data, 0, BUFFER)) != -1) {
	                        dest.write(data, 0, currentByte);
	                    }
	                    zip.closeEntry();
                    }
                }

                entry = zip.getNextEntry();
            }
        }
    }

    /**
     * The callback runs only after a complete copy. An IOException from opening or copying is
     * stored on _result as text instead of being thrown, and the callback is then skipped.
     */
    private void copyFile(IFile srcFile, IFile destFile, BiConsumer<IFile, IFile> actionAfterCopy) {
        destFile.getParent().toJavaFile().mkdirs();
        try(InputStream in = srcFile.openInputStream();
				OutputStream out = destFile.openOutputStream();
        		){
            IOUtils.copy(in, out);
            actionAfterCopy.accept(srcFile, destFile);
		} catch (IOException e) {
			_result.addError(e.toString());
		}
    }

    /**
     * Copies to stagingDestFile when toStaging is true and records stagingMessage as a warning
     * with a copy-to-staging change. Otherwise it copies to prodDestFile and records a plain copy
     * change.
     */
    protected void copyFile(IFile lpSrcFile, IFile prodDestFile, IFile stagingDestFile, boolean toStaging, String stagingMessage) {
        IFile targetFile = null;
        BiConsumer<IFile, IFile> actionAfterCopy = (srcFile, destFile) -> {};
        if(toStaging) {
            targetFile = stagingDestFile;
            actionAfterCopy = (srcFile, destFile) -> _result.addWarning(stagingMessage, ChangeStep.copyToStaging(null, destFile));
        } else {
            targetFile = prodDestFile;
            actionAfterCopy = (srcFile, destFile) -> _result.addStep(ChangeStep.copy(null, destFile));
        }

        copyFile(lpSrcFile, targetFile, actionAfterCopy);
    }
}
