/*
 * Defines classes from .class files under a gw.fs directory once the parent loader has failed to
 * find them.
 */
package com.elnovio.globalwire.lpinstaller.utils.loader;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import gw.fs.IDirectory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IFileClassLoader extends ClassLoader {
    private IDirectory rootIDir;

    public IFileClassLoader(IDirectory rootIDir, ClassLoader parentClassLoader) {
        super(parentClassLoader);
        this.rootIDir = rootIDir;
    }


    @Override
    protected Class findClass(String name) throws ClassNotFoundException {

        // A null or empty name throws IllegalArgumentException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));

        // a.b.Step maps to a/b/Step.class relative to the root directory.
        String filePath = name.replace('.', '/') + ".class";
        try (InputStream in = rootIDir.file(filePath).openInputStream()) {
            byte[] array = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream(array.length);
            int length = in.read(array);
            // read returns -1 at end of stream, which ends the copy.
            while (length > 0) {
                out.write(array, 0, length);
                length = in.read(array);
            }
            return defineClass(name, out.toByteArray(), 0, out.size());
        } catch (IOException exception) {
            // Any IOException from opening or reading is rethrown as the usual lookup failure.
            throw new ClassNotFoundException(name, exception);
        }
    }
}
