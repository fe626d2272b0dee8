/*
 * Loads a typelist XML document from a file or stream and keeps its root tree, its name attribute
 * (empty when absent) and the root's typecode children. Callers can mark every collected typecode
 * retired, list their code attributes, and write the tree back to its file.
 */
package com.elnovio.globalwire.lpinstaller.xml.typelist;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.utils.XMLUtil;

import gw.xml.simple.SimpleXmlNode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TypeListFile {
    private File _file;
    private SimpleXmlNode _root;
    private List<SimpleXmlNode> _typeCodeList;
    private String _name;
    @Inject
    XMLUtil xmlUtil;

    public TypeListFile(File typeListFile) {
        _root = SimpleXmlNode.parse(typeListFile);
        _file = typeListFile;
        init();
    }

    /**
     * An instance built from a stream has no file, so write() cannot be used on it.
     */
    public TypeListFile(InputStream inputStream) {
        _root = SimpleXmlNode.parse(inputStream);
        init();
    }

    /**
     * Only direct children of the root are matched, case-insensitively, so "TypeCode" counts but
     * nested typecodes do not.
     */
    private void init() {
        List<SimpleXmlNode> children = _root.getChildren();
        _name = _root.getAttributes().get("name");
        if (_name == null) {
            _name = "";
        }
        _typeCodeList = new ArrayList<>();
        for (SimpleXmlNode child : children) {
            if (child.getName().equalsIgnoreCase("typecode")) {
                _typeCodeList.add(child);
            }
        }
    }

    public void retireTypeCodes() {
        for (SimpleXmlNode typeCode : _typeCodeList) {
            // This overwrites any existing retired value.
            typeCode.getAttributes().put("retired", "true");
        }
    }

    public void write() throws IOException {
        // Only the File constructor sets _file, so write() needs an instance built from a File. It
        // replaces the whole file with the serialized tree, in UTF-8 as the tree carries no XML
        // declaration.
        try (Writer writer = new FileWriter(_file, StandardCharsets.UTF_8)) {
            writer.write(_root.toXmlString());
        }
    }

    public String getName() {
        return _name;
    }

    public List<SimpleXmlNode> getTypeCodeList() {
        // This is the internal list itself, so a caller's changes to it affect later calls.
        return _typeCodeList;
    }

    public List<String> getAllTypeCodes() {
        List<String> codes = Lists.newArrayList();

        for (SimpleXmlNode node : _typeCodeList) {
            // Typecodes without a code attribute are skipped, so this list can be shorter than
            // getTypeCodeList().
            if (node.getAttributes().containsKey("code")) {
                codes.add(node.getAttributes().get("code"));
            }
        }

        return codes;
    }
}
