/*
 * Converts java.io files, NIO paths and class-path resources into gw.fs IFile and IDirectory
 * objects. Each conversion goes through the file system that CommonServices provides.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import gw.config.CommonServices;
import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class IResourceUtil
{
	public static IFile toIFile( final File f )
	{
		return CommonServices.getFileSystem().getIFile( f );
	}
	
	public static IDirectory toIDirectory(final File  f)
	{
		return CommonServices.getFileSystem().getIDirectory( f );
	}

	public static IDirectory toIDirectory(final Path  p)
	{
		return toIDirectory(p.toFile());
	}
	
	/**
	 * Result has the same length and order as the input, one directory per file.
	 */
	public static IDirectory[] toIDirectories( final File[] files )
	{
		IDirectory[] dirs = new IDirectory[files.length];
		
		int i = 0;
		for( final File f: files )
			dirs[i++] = CommonServices.getFileSystem().getIDirectory( f );

		return dirs;
	}
	
	/**
	 * Returns a new list holding one directory per file, in the input order.
	 */
	public static List<IDirectory> toIDirectories( final List<File> files )
	{
		final List<IDirectory> results = new ArrayList<IDirectory>();
		for( final File f: files )
			results.add( CommonServices.getFileSystem().getIDirectory( f ) );
		
		return results;
	}
	
	/**
	 * Class.getResource resolves relativePath against the class's package, or against the
	 * class-path root when it starts with a slash.
	 */
	public static IFile getClassResourceAsIFile(final Class clazz, final String relativePath)
	{
		return CommonServices.getFileSystem().getIFile( clazz.getResource( relativePath ) );
	}
	public static IDirectory getClassResourceAsIDirectory(final Class clazz, final String relativePath)
	{
		return CommonServices.getFileSystem().getIDirectory( clazz.getResource( relativePath ) );
	}

}
