/*
 * Keeps a whole UTF-8 text file in memory. The constructor reads it, subclasses edit content, and
 * write overwrites the file with the current content.
 */
package com.elnovio.globalwire.lpinstaller.utils.gradle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

public class PlainTextFileBase {
    protected String content;
    private Path filePath;

    public PlainTextFileBase(Path filePath) throws IOException {
        // If the read fails, the constructor throws and no object is created.
        content = FileUtils.readFileToString(filePath.toFile(), StandardCharsets.UTF_8.toString());
        this.filePath = filePath;
    }

    public void write() throws IOException {
        FileUtils.writeStringToFile(filePath.toFile(), content, StandardCharsets.UTF_8.toString());
    }
}
