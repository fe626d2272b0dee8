/*
 * Gives archive steps two helpers: one writes a single file into an open ZipOutputStream under a
 * given entry name, and the other streams one IFile's contents into another.
 */
package com.elnovio.globalwire.lpinstaller.step;

import gw.fs.IFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public abstract class ArchiveStepBase extends AbstractStep {
    /**
     * The caller owns zos and must close it; relpath is used as the entry name exactly as given.
     */
    protected void addToZipFile(File file, ZipOutputStream zos, String relpath) throws FileNotFoundException, IOException
    {

        try(FileInputStream fis = new FileInputStream(file);){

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
     * Exceptions from opening or copying propagate to the caller.
     */
    protected void copyFromArchive(IFile from, IFile to) throws Exception
    {
        try(		InputStream in = from.openInputStream();
        			OutputStream out = to.openOutputStream();
        		){
	        IOUtils.copy(in,out);
	        in.close();
	        out.close();
        }
    }
}
