/*
 * Accepts or rejects single resources and reports the filter's root directory.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import gw.fs.IDirectory;
import gw.fs.IResource;

public interface IResourceFilter<T extends IResource>
{
	public boolean accept(T resource);
	public IDirectory getRootIDir();
}
