/*
 * Accepts resources by name alone: files named checksum.fp are rejected, directories are rejected
 * only if their name is in rejectDirectories, which starts empty, and every other resource kind is
 * rejected.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.IResource;

import java.util.HashSet;
import java.util.Set;

public class StandardResourceFilter implements IResourceFilter{
	
	private Set<String> rejectFiles;
	private Set<String> rejectDirectories;
	private static final String CHECKSUM_FILE = "checksum.fp";

	public StandardResourceFilter() {
		super();
		rejectFiles = new HashSet<String>();
		rejectFiles.add(CHECKSUM_FILE);
		rejectDirectories = new HashSet<String>();
	}

	public boolean accept(IResource resource) {
		if(resource instanceof IFile)
		{
			// Only the resource's own name is compared, so checksum.fp is rejected in any folder.
			return !rejectFiles.contains(resource.getName());
		}
		else if(resource instanceof IDirectory)
		{
			return !rejectDirectories.contains(resource.getName());
		}
		return false;
	}

	public IDirectory getRootIDir() {
		return null;
	}

}
