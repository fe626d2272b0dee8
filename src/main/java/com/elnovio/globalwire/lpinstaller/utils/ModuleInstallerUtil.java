/*
 * Provides installer file operations over the gw.fs IFile and IDirectory types, mostly by
 * converting them to java.io.File and delegating to Commons IO, java.nio and java.util.zip. The
 * recursive getFileChildren listing feeds zipping and the zip-update helpers. To update an
 * existing zip, the code clones it to tempZip.zip in the same folder, truncates the original and
 * streams the clone's entries back, skipping those being replaced. It then appends the new files
 * and deletes the clone. Checksum helpers build a directory checksum and either write it to
 * checksum.fp or compare it with one read from a named file, while FP64 fingerprints compare two
 * single files by content.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.MapDifference;
import com.google.inject.Singleton;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.util.StreamUtil;
import gw.util.fingerprint.FP64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

@Singleton
public class ModuleInstallerUtil {
	
	private final static String LOG_FILE_APPENDER_NAME = "G11N_Installer_LogFile_Appender";
    private final static String LOG_FILE_NAME = "/tmp/gwlogs/LocalizedModuleInstaller.log";
	
	
	/**
	 * Reads is to its end with IOUtils.copy, decoding with the named charset; is is not closed
	 * here, so the caller still owns it.
	 */
	public String getStringFromInputStream(InputStream is, String charsetName) throws IOException {
	        String text = null;

	        StringWriter writer = new StringWriter();
	        IOUtils.copy(is, writer, charsetName);
	        text = writer.toString();
	        writer.close();
	        return text;
	}
	
	/**
	 * Removes the leading root path plus "/", e.g. root "/a/b" and file "/a/b/c/d.txt" give
	 * "c/d.txt". A file outside the root comes back with its full path unchanged.
	 */
	public String generateRelativePath(IFile file, IDirectory rootDir) {
		// Pattern.quote makes the root path literal, so characters such as '.' or '$' in it are
		// not read as regex syntax, and '^' anchors the match at the start.
		return file.getPath().getPathString().replaceFirst("^" + Pattern.quote(rootDir.getPath().getPathString() + "/"), "");
	}

	/**
	 * Walks dir depth-first and collects files only, with each subdirectory's files listed before
	 * the directory's own files.
	 */
	public List<IFile> getFileChildren(IDirectory dir)
	{
		List<IFile> fileList = new ArrayList<IFile>();
		getFileChildren(dir, fileList);
		return fileList;
	}
	
	/**
	 * Same walk as the unfiltered form, but only files the filter accepts are kept; the filter is
	 * never asked about subdirectories, so every one is descended.
	 */
	public List<IFile> getFileChildren(IDirectory dir, IResourceFilter filter)
	{
		List<IFile> fileList = new ArrayList<IFile>();
		getFileChildren(dir, fileList, filter);
		return fileList;
	}
	public List<IFile> getFileChildren(WildcardResourceFilter filter){
		// Preconditions throws NullPointerException when the filter has no root directory, before
		// any listing starts.
		Preconditions.checkNotNull(filter.getRootIDir());
		List<IFile> fileList = new ArrayList<IFile>();
		getFileChildren(filter.getRootIDir(), fileList, filter);
		return fileList;
	}

	
	/**
	 * Returns true only when the checksum computed now for dir has exactly the entries of the one
	 * read from dir's checksumFileName file; failing to open or read that file surfaces as the
	 * IOException.
	 */
	public boolean verifyChecksum(IDirectory dir, String checksumFileName) throws IOException{
		// The pattern is "*" plus the file name, e.g. "*checksum.fp", and the filter built from it
		// decides which files the fresh checksum covers.
		String[] i_filterArray = {"*" + checksumFileName};
		IResourceFilter i_filter = new WildcardExclusiveResourceFilter(i_filterArray);
		IDirectoryChecksum checksumIDir = new IDirectoryChecksum(dir, i_filter);
		IDirectoryChecksum referenceChecksum = null;
		IFile refChecksumFile = dir.file(checksumFileName);			
		try 
		{
			try(InputStream in = refChecksumFile.openInputStream();
			Reader reader = StreamUtil.getInputStreamReader(in))	{
				 referenceChecksum = new IDirectoryChecksum(reader);
			}
		} catch (IOException e) {
			throw e;
		}
		MapDifference<String,String> diff = referenceChecksum.verify(checksumIDir);
		return diff.areEqual(); 
	}
	
	/**
	 * zipToAddTo is written as a zip file. It is cloned before the FileOutputStream truncates it,
	 * because the old entries are read back from the clone. Any entry with the new file's path is
	 * skipped so it is replaced rather than duplicated. The clone is deleted even on failure.
	 */
	public void addFileToZip(IFile fileToAdd, IDirectory zipToAddTo, String relativePath) throws IOException{
		
		File temp_zipFile = createClonedZipFile(zipToAddTo);
		try (
		FileOutputStream fos = new FileOutputStream(zipToAddTo.toJavaFile());
		ZipOutputStream zos = new ZipOutputStream(fos);
		){
			List<IFile> excludedFiles = new ArrayList<IFile>();
			excludedFiles.add(fileToAdd);
			// Surviving old entries are written first and the new file last, as relativePath
			// joined directly to the file name, e.g. "lib/" + "a.jar" gives "lib/a.jar", so a
			// folder path must carry its own trailing '/'.
			addZippedFileToZipByStream(temp_zipFile, zos, excludedFiles, relativePath, fileToAdd.getParent());
			addFileToZipByStream(fileToAdd.toJavaFile(), zos, relativePath + fileToAdd.toJavaFile().getName());
		
		}finally{
			temp_zipFile.delete();
		}
		
	}
	
	/**
	 * Files from dirToAdd are placed under relativePath at their path relative to dirToAdd. Old
	 * entries with the same path are skipped. The clone is deleted even on failure.
	 */
	public void addDirectoryToZip(IDirectory dirToAdd, IDirectory zipToAddTo, String relativePath) throws IOException{
		
		File temp_zipFile = createClonedZipFile(zipToAddTo);
		try (
			FileOutputStream fos = new FileOutputStream(zipToAddTo.toJavaFile());
			ZipOutputStream zos = new ZipOutputStream(fos);
		){
			// Every file under dirToAdd is excluded from the copy-back, so each ends up with one
			// entry, the fresh one written below.
			List<IFile> excludedFiles = getFileChildren(dirToAdd);
			addZippedFileToZipByStream(temp_zipFile, zos, excludedFiles, relativePath, dirToAdd);				
			for(IFile file : getFileChildren(dirToAdd)){
				// Entry name is relativePath followed by the file's path inside dirToAdd, e.g.
				// "res/" + "x/y.txt" gives "res/x/y.txt".
				String fileToPlacePath = relativePath + dirToAdd.relativePath(file);
		        addFileToZipByStream(file.toJavaFile(), zos, fileToPlacePath);
			}
        	
		}finally{
			temp_zipFile.delete();
		}
		
	}
	/**
	 * Writes every file under dirToZip as an entry named by its path relative to dirToZip; an
	 * existing targetFile is truncated, and empty directories get no entry because only files are
	 * listed.
	 */
	public void compressToZip(IDirectory dirToZip, IFile targetFile) throws IOException{
		
		if(!targetFile.exists()){
			targetFile.create();
		};
		FileOutputStream fos = new FileOutputStream(targetFile.toJavaFile());
        try(ZipOutputStream zos = new ZipOutputStream(fos)){
        	for(IFile file : getFileChildren(dirToZip)){
        		addToZipFile(file.toJavaFile(), zos, dirToZip.relativePath(file));
        	}
        }	
	}
	
	public void copyFile(IFile fileToCopy, IDirectory destination) throws IOException{
		FileUtils.copyFileToDirectory(fileToCopy.toJavaFile(), destination.toJavaFile());
	}
	
	public void copyDirectory(IDirectory dirToCopy, IDirectory destination) throws IOException{
		FileUtils.copyDirectory(dirToCopy.toJavaFile(), destination.toJavaFile());
	}
	
	public void deleteDirectory(IDirectory toDelete) throws IOException{
		FileUtils.deleteDirectory(toDelete.toJavaFile());
	}
	
	public void deleteEmptyFolder(IDirectory toDelete) throws IOException {
		FileUtils.deleteDirectory(toDelete.toJavaFile());		
	}
	
	
	/**
	 * Computes a checksum of installerIDir with "*checksum.fp" given to the filter, then writes it
	 * to checksum.fp in that directory, creating the file if needed and overwriting earlier
	 * content.
	 */
	public void refreshChecksum(IDirectory installerIDir) throws IOException{
		String[] i_filterArray = {"*checksum.fp"};
		IResourceFilter i_filter = new WildcardExclusiveResourceFilter(i_filterArray);
		IDirectoryChecksum _checksum = new IDirectoryChecksum(installerIDir, i_filter);
		IFile checksumFile = installerIDir.file("checksum.fp");
		if(!checksumFile.exists()){
			checksumFile.create();
		}
		try(FileOutputStream op = new FileOutputStream(checksumFile.toJavaFile());)			
		{				
			_checksum.export(op);
		}
	}
	/**
	 * Missing parent directories are made with mkdirs before the file is created; an existing file
	 * is left untouched.
	 */
	public void ensureFileExists(IFile res){
		if (!res.exists()) {
            if (!res.getParent().exists()) {
                res.getParent().toJavaFile().mkdirs();
            }
            res.create();
        }
	}
	public void ensureDirectoryExists (IDirectory res){
		
		if (!res.exists()) {
            res.toJavaFile().mkdirs();
        }
	}
	
	/**
	 * Deletes every folder found empty, including startingIDir itself when it holds no files at
	 * any depth. The list is in post-order, children before parents, so a folder made only of
	 * empty folders is already emptied when its own delete runs.
	 */
	public void deleteEmptyFolders(IDirectory startingIDir) throws FileNotFoundException{
		File aStartingDir =  startingIDir.toJavaFile();
		List<File> emptyFolders = new ArrayList<File>();
		findEmptyFoldersInDir(aStartingDir, emptyFolders);
		for(File f: emptyFolders){
			
			f.delete();
			
		}
		
	}
	
	/**
	 * A folder counts as empty when it has no files and every subfolder is empty by this same
	 * rule, e.g. a/b with b empty adds b, then a. Every subfolder is visited even after a file is
	 * seen, so empty folders inside non-empty ones are still collected.
	 */
	private boolean findEmptyFoldersInDir(File folder, List<File> emptyFolders){
		boolean isEmpty = false;
		File[] filesAndDirs = folder.listFiles();
		List<File> filesDirs = Arrays.asList(filesAndDirs);
		if(filesDirs.size() == 0){
			isEmpty = true;
		}		
		if(filesDirs.size() > 0){
			boolean allDirsEmpty = true;
			boolean noFiles = true;			
			for(File file : filesDirs){
				if(!file.isFile()){
					boolean isEmptyChild = findEmptyFoldersInDir(file, emptyFolders);
					if(!isEmptyChild){
						allDirsEmpty = false;	
					}
				}
				if(file.isFile()){
					noFiles = false;
				}
			}	
			if(noFiles && allDirsEmpty){
				isEmpty = true;				
			}
		}
		if(isEmpty){
			emptyFolders.add(folder);
		}		
		return isEmpty;
	}
	
	/**
	 * Copies the file into one new entry named relpath in 1 KB chunks until read returns -1 at end
	 * of file.
	 */
	private void addToZipFile(File fileToZip, ZipOutputStream zos, String relpath) throws IOException{
		
	    try(FileInputStream fis = new FileInputStream(fileToZip)){	
	    	
	        ZipEntry zipEntry = new ZipEntry(relpath);
	        zos.putNextEntry(zipEntry);
	        byte[] bytes = new byte[1024];
	        int length;
	        while((length = fis.read(bytes)) >= 0) {
	            zos.write(bytes, 0, length);
	        }
	
	        zos.closeEntry();
	        
	    }	
		
	}		
	
	
  

	/**
	 * REPLACE_EXISTING lets a leftover tempZip.zip from an earlier run be overwritten instead of
	 * failing the copy.
	 */
	private File createClonedZipFile(IDirectory zipFile) throws IOException{
		// copy the zip file to a temporary file next to it
		File temp_zipFile = zipFile.getParent().file("tempZip.zip").toJavaFile();
		Files.copy(zipFile.toJavaFile().toPath(), temp_zipFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return temp_zipFile;
	}
	
	/**
	 * Copies each clone entry unless its name equals relativePath plus some excluded file's path
	 * relative to excludedRoot. Only the name is carried into the new ZipEntry, not the original
	 * entry's other metadata.
	 */
	private void addZippedFileToZipByStream(File temp_zipFile, ZipOutputStream zos, List<IFile> excludedFiles, String relativePath, IDirectory excludedRoot) throws IOException{
		// go through the copy and extract it's contents to the original zip contents
		try(ZipInputStream zin = new ZipInputStream(new FileInputStream(temp_zipFile));              
	            ){
			
			for (ZipEntry ze = zin.getNextEntry(); ze != null; ze = zin.getNextEntry()) {
	        	String name = ze.getName();
	        	boolean notInFiles = true;
	        	for(IFile f : excludedFiles){
	        		if((relativePath + excludedRoot.relativePath(f)).equals(name))
	        		{
	        			notInFiles = false;
	        			break;
	        		}
	        	}
	   
	        // except for the ones we are trying to exclude (e.g. the one we are trying to replace)
	        	if(notInFiles)	{
	        		zos.putNextEntry(new ZipEntry(name));
	                // Transfer bytes from the ZIP file to the output file
	                int len;
	                byte[] bytes = new byte[1024];
	                // ZipInputStream.read returns -1 at the end of the current entry, so only that
	                // entry's bytes are copied; the next putNextEntry closes the entry before it.
	                while ((len = zin.read(bytes)) > 0) {
	                    zos.write(bytes, 0, len);
	                }
	        	}   
		}
		}
	}

	/**
	 * Same copy as addToZipFile: the whole file becomes one entry named relativeFilePath.
	 */
	private void addFileToZipByStream(File file, ZipOutputStream zos, String relativeFilePath) throws IOException{
		// finally add the file we want to add as a replacement
		
		try(FileInputStream fis = new FileInputStream(file)){
			
		    ZipEntry zipEntry = new ZipEntry(relativeFilePath);
		    zos.putNextEntry(zipEntry);
		    byte[] bytes = new byte[1024];
		    int length;
		    while((length = fis.read(bytes)) >= 0) {
		        zos.write(bytes, 0, length);
		    }
		
		    zos.closeEntry();
		}
	}
	
	
	private void getFileChildren(IDirectory dir, List<IFile> fileList)
	{
		dir.clearCaches();
		List<? extends IDirectory> subDirs = dir.listDirs();
		for(IDirectory subDir : subDirs)
		{
			getFileChildren(subDir, fileList);
		}
		fileList.addAll(dir.listFiles());
	}
	private void getFileChildren(IDirectory dir, List<IFile> fileList, IResourceFilter filter)
	{
		dir.clearCaches();
		List<? extends IDirectory> subDirs = dir.listDirs();
		for(IDirectory subDir : subDirs)
		{
			getFileChildren(subDir, fileList, filter);
		}
		for (IFile file : dir.listFiles()){
			if(filter.accept(file))
			{
				fileList.add(file);										
			}
		}
	}
	
	/**
	 * Reads both files in full; FP64 is computed from content alone, so unequal fingerprints mean
	 * the contents differ.
	 */
	public static boolean compareFingerPrint(IFile file1, IFile file2) throws IOException  {
		FP64 fp1 = getFingerPrint(file1);
		FP64 fp2 = getFingerPrint(file2);
		return fp1.equals(fp2);
	}

    /**
     * The fingerprint covers the whole stream, which try-with-resources closes on return or
     * failure.
     */
    public static FP64 getFingerPrint(IFile file) throws IOException {
    	
    	FP64 fingerPrint = null;
    	
    	try(InputStream in = file.openInputStream()){
			fingerPrint = new FP64(in);			
		} catch (IOException e) {
			throw e;
		}
    	
		return fingerPrint;
    }
}
