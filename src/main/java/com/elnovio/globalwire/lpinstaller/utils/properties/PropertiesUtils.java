package com.elnovio.globalwire.lpinstaller.utils.properties;

import com.google.common.base.Preconditions;
import com.elnovio.globalwire.lpinstaller.utils.io.BOMAwareInputStream;

import gw.fs.IFile;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtils {

    public static Properties loadProperties(IFile propFile) throws IOException {
        Properties prop = new LinkedProperties();

        // The mark is stripped before decoding, so a leading UTF-8 BOM does not end up in the
        // first key. Text is decoded as UTF-8, not the ISO-8859-1 that
        // Properties.load(InputStream) assumes.
        try (InputStreamReader isr = new InputStreamReader(new BOMAwareInputStream(propFile.openInputStream()).removeBOM(), "UTF-8")) {
            prop.load(isr);
        }
        return prop;
    }

    /**
     * Load properties from a String of many lines.
     *
     * @param propStr: the properties text.
     * @return the loaded properties.
     * @throws IOException if the text cannot be read.
     */
    public static Properties loadProperties(String propStr) throws IOException {
        Properties prop = new LinkedProperties();
        try (Reader reader = new StringReader(propStr)) {
            prop.load(reader);
        }
        return prop;
    }

    public static void writeProperties(IFile propFile, Properties prop) throws IOException {
        try (OutputStreamWriter osr = new OutputStreamWriter(propFile.openOutputStream(), "UTF-8")) {
            // Written as UTF-8 through a Writer, so characters are not turned into unicode
            // escapes. store still writes a date comment line.
            prop.store(osr, null);
        }
    }


    /**
     * Adds the properties from srcFile to destFile.
     * Missing keys will be added with their initial values.
     * Existing keys will not have their values overwritten.
     *
     * @param srcFile:  Access to the file in core or configuration.  Should exist.
     * @param destFile: Access to the file in core or configuration.  May not exist.
     * @throws IOException if a file cannot be read or written.
     */
    public static void addPropertyKeys(IFile srcFile, IFile destFile) throws IOException {
        // A missing srcFile throws IllegalArgumentException before anything is written.
        Preconditions.checkArgument(srcFile.exists());
        Properties srcProps = loadProperties(srcFile);
        // destFile might not exist
        if (destFile.exists()) {
            Properties destProps = loadProperties(destFile);
            for (Map.Entry<Object, Object> entry : srcProps.entrySet()) {
                // Only absent keys are copied. Existing destination values win even when they
                // differ from the source.
                if (!destProps.containsKey(entry.getKey())) {
                    destProps.put(entry.getKey(), entry.getValue());
                }
            }
            // The whole destination file is rewritten, so its comments and original layout are not
            // kept.
            writeProperties(destFile, destProps);
        } else {
            //If the destFile does not exist
            //just publish to a file the  srcProps
            writeProperties(destFile, srcProps);
        }
    }
}
