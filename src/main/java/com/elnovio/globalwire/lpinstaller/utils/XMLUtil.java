/*
 * Reads and writes objects as XML with Jackson's XmlMapper. The Path overloads open the file and
 * pass the stream to the stream overloads, closing it when they finish or fail. Each call builds
 * its own mapper, so no state is shared between calls on the Guice singleton.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

@Singleton
public class XMLUtil {

    public <T> T parseXMLFile(Path xmlFile, Class<T> mainClass) throws IOException {
        try (InputStream inputStream = Files.newInputStream(xmlFile)) {
            return parseXMLFile(inputStream, mainClass);
        }
    }

    public <T> T parseXMLFile(InputStream xmlFileInputStream, Class<T> mainClass) throws IOException {
        ObjectMapper xmlMapper = new XmlMapper();
        // Elements without a matching property are skipped rather than causing the read to fail.
        xmlMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return xmlMapper.readValue(xmlFileInputStream, mainClass);
    }

    public <T> void writeXMLFile(Path xmlFile, T mainClass) throws IOException {
        // Files.newOutputStream with no options creates the file or truncates an existing one
        // before writing.
        try (OutputStream outputStream = Files.newOutputStream(xmlFile)) {
            writeXMLFile(outputStream, mainClass);
        }
    }

    public <T> void writeXMLFile(OutputStream xmlFileOutputStream, T mainClass) throws IOException {
        ObjectMapper xmlMapper = new XmlMapper();
        xmlMapper.writeValue(xmlFileOutputStream, mainClass);
    }
}
