/*
 * Loads a Maven pom.xml into a SimpleXmlNode tree and caches references to its dependencies and
 * modules elements and its top-level coordinates. Callers can then add, look up, replace or remove
 * dependency and module entries, and write serializes the tree as UTF-8. Every edit changes the
 * parsed tree in place, so write reflects all changes made since construction. The cached
 * coordinate strings are read once in init and are not touched by edits.
 */
package com.elnovio.globalwire.lpinstaller.xml.pom;

import gw.xml.simple.SimpleXmlNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PomModule {
    /**
     * Root project element; _dependencies and _modules are live children of it, null until found
     * in init or created by an add method.
     */
    private SimpleXmlNode _node;
    private SimpleXmlNode _dependencies;
    private SimpleXmlNode _modules;
    private String _groupId;
    private String _artifactId;
    private String _version;
    private String _packaging;

    public PomModule(File pomFile) {
        this._node = SimpleXmlNode.parse(pomFile);
        this.init();
    }

    public PomModule(InputStream is) {
        this._node = SimpleXmlNode.parse(is);
        this.init();
    }

    /**
     * Rejects any root other than project. The values stored under the attribute keys xsi and
     * schemaLocation are moved to the keys xmlns:xsi and xsi:schemaLocation, so the root
     * attributes carry those prefixed names when the tree is serialized.
     */
    private void init() {
        if (!this._node.getName().equals("project")) {
            throw new IllegalArgumentException("This is not a pom.xml file");
        } else {
            Map<String, String> attr = this._node.getAttributes();
            attr.put("xmlns:xsi", attr.get("xsi"));
            attr.remove("xsi");
            attr.put("xsi:schemaLocation", attr.get("schemaLocation"));
            attr.remove("schemaLocation");
            List<SimpleXmlNode> children = this._node.getChildren();
            Iterator<SimpleXmlNode> childIterator = children.iterator();

            // Scans only direct children of project, so dependencies inside dependencyManagement
            // or profiles are not cached. A groupId given only inside the parent element leaves
            // _groupId null. If a name repeats, the last element wins.
            while(childIterator.hasNext()) {
                SimpleXmlNode node = childIterator.next();
                if (node.getName().equals("dependencies")) {
                    this._dependencies = node;
                }

                if (node.getName().equals("groupId")) {
                    this._groupId = node.getText();
                }

                if (node.getName().equals("artifactId")) {
                    this._artifactId = node.getText();
                }

                if (node.getName().equals("version")) {
                    this._version = node.getText();
                }

                if (node.getName().equals("packaging")) {
                    this._packaging = node.getText();
                }

                if (node.getName().equals("modules")) {
                    this._modules = node;
                }
            }

        }
    }

    /**
     * When the pom has no dependencies element, an empty one is created and appended at the end of
     * project. The new entry is inserted at index 0, so the latest addition comes first, and no
     * duplicate check is made.
     */
    public void addDependency(PomDependency dependency) {
        if (this._dependencies == null) {
            this._dependencies = new SimpleXmlNode("dependencies");
            this._node.getChildren().add(this._dependencies);
        }

        List<SimpleXmlNode> dependencies = this._dependencies.getChildren();
        dependencies.add(0, dependency.toSimpleXmlNode());
    }

    /**
     * Removes only the first entry whose groupId and artifactId match, ignoring version. The
     * method returns straight after removing through the list, so the iterator is never advanced
     * once the list has changed.
     */
    public void removeDependency(PomDependency dependency) {
        if (this._dependencies != null) {
            List<SimpleXmlNode> dependencyList = this._dependencies.getChildren();
            Iterator<SimpleXmlNode> liNode = dependencyList.iterator();

            while(liNode.hasNext()) {
                SimpleXmlNode node = liNode.next();
                PomDependency dependencyFromNode = new PomDependency(node);
                if (dependencyFromNode.equalsByGroupIdArtifactId(dependency)) {
                    dependencyList.remove(node);
                    return;
                }
            }
        }

    }

    /**
     * The refreshed entry ends up at the front of the list, and only one old match is removed. For
     * example, with two a:b entries present, one old copy remains beside the new one.
     */
    public void addOrRefreshDependency(PomDependency dependency) {
        this.removeDependency(dependency);
        this.addDependency(dependency);
    }

    /**
     * Appends at the end of modules without checking for an existing entry of the same name, and
     * creates the modules element at the end of project if absent.
     */
    public void addModule(String moduleName) {
        if (this._modules == null) {
            this._modules = new SimpleXmlNode("modules");
            this._node.getChildren().add(this._modules);
        }

        SimpleXmlNode node = new SimpleXmlNode("module");
        node.setText(moduleName);
        this._modules.getChildren().add(node);
    }

    /**
     * Returns the live node of the first groupId and artifactId match, or null when there is no
     * match or no dependencies element. Edits to the returned node change what write emits.
     */
    public SimpleXmlNode getDependency(PomDependency dependency) {
        SimpleXmlNode dependencyNode = null;
        if (this._dependencies != null) {
            List<SimpleXmlNode> dependencyList = this._dependencies.getChildren();
            Iterator<SimpleXmlNode> liNode = dependencyList.iterator();

            while(liNode.hasNext()) {
                SimpleXmlNode node = liNode.next();
                PomDependency dependencyFromNode = new PomDependency(node);
                if (dependencyFromNode.equalsByGroupIdArtifactId(dependency)) {
                    dependencyNode = node;
                    break;
                }
            }
        }

        return dependencyNode;
    }

    /**
     * Compares each module's text exactly with no trimming, so a module written as " core " does
     * not match "core".
     */
    public SimpleXmlNode getModule(String moduleName) {
        SimpleXmlNode module = null;
        if (this._modules != null) {
            List<SimpleXmlNode> moduleList = this._modules.getChildren();
            Iterator<SimpleXmlNode> liNode = moduleList.iterator();

            while(liNode.hasNext()) {
                SimpleXmlNode node = liNode.next();
                if (node.getText().equals(moduleName)) {
                    module = node;
                    break;
                }
            }
        }

        return module;
    }

    public void removeModule(String moduleName) {
        if (this._modules != null) {
            List<SimpleXmlNode> moduleList = this._modules.getChildren();
            Iterator<SimpleXmlNode> liNode = moduleList.iterator();

            while(liNode.hasNext()) {
                SimpleXmlNode node = liNode.next();
                if (node.getText().equals(moduleName)) {
                    moduleList.remove(node);
                    return;
                }
            }
        }

    }

    /**
     * Because the old entry is removed first and the new one is appended, the module moves to the
     * end of the list.
     */
    public void addOrRefreshModule(String moduleName) {
        this.removeModule(moduleName);
        this.addModule(moduleName);
    }

    /**
     * The whole tree is serialized to one string and written as UTF-8 bytes; the stream is neither
     * flushed nor closed here.
     */
    public void write(OutputStream os) throws IOException {
        String xml = this._node.toXmlString();
        os.write(xml.getBytes(Charset.forName("UTF-8")));
    }

    public String getGroupId() {
        return this._groupId;
    }

    public String getArtifactId() {
        return this._artifactId;
    }

    public String getVersion() {
        return this._version;
    }

    public String getPackaging() {
        return this._packaging;
    }

    /**
     * Built from the cached values, so any coordinate missing from the project element comes
     * through as null.
     */
    public PomDependency getAsDependency() {
        return new PomDependency(this._groupId, this._artifactId, this._version);
    }

    /**
     * Returns the live child list when the element exists. Otherwise it returns a new empty list,
     * and adding to that list does not change the pom.
     */
    public List<SimpleXmlNode> getDependencies() {
        return this._dependencies == null ? new ArrayList<>() : this._dependencies.getChildren();
    }
}
