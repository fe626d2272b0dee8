/*
 * Builds instances by class name through the Guice injector, loading classes from the extra steps
 * directory when it exists.
 */
package com.elnovio.globalwire.lpinstaller.utils.loader;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.elnovio.globalwire.lpinstaller.module.annotation.ExtraStepsDir;

import gw.fs.IDirectory;

import javax.annotation.Nullable;

public class ExtraLoader implements Loader {
    Injector injector;
    ClassLoader classLoader;

    @Inject
    public ExtraLoader(Injector injector, @ExtraStepsDir @Nullable IDirectory extraStepsRootDir) {
        // A null or missing directory leaves classLoader null, which load treats as the signal to
        // use plain Class.forName.
        if(extraStepsRootDir != null && extraStepsRootDir.exists()) {
            this.classLoader = new IFileClassLoader(extraStepsRootDir, getClass().getClassLoader());
        }
        this.injector = injector;
    }

    @Override
    public Object load(String identifier) throws ClassNotFoundException{
        Class clazz = null;
        if(classLoader == null){
            clazz = Class.forName(identifier);
        } else {
            // The class is initialized here. Parent delegation means classes visible to this
            // class's own loader win over files in the directory.
            clazz = Class.forName(identifier, true, classLoader);
        }
        return injector.getInstance(clazz);
    }
}
