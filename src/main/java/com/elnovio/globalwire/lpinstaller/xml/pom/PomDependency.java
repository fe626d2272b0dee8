/*
 * Represents one Maven dependency coordinate of groupId, artifactId and version. It is built
 * either from plain strings or from a dependency element of a parsed pom, and toSimpleXmlNode
 * turns it back into such an element. PomModule matches entries with equalsByGroupIdArtifactId, so
 * version plays no part in deciding whether two entries are the same dependency.
 */
package com.elnovio.globalwire.lpinstaller.xml.pom;

import gw.xml.simple.SimpleXmlNode;

import java.util.Iterator;
import java.util.List;

public class PomDependency {
    private String _groupId;
    private String _artifactId;
    private String _version;

    public PomDependency(String groupId, String artifactId, String version) {
        this._groupId = groupId;
        this._artifactId = artifactId;
        this._version = version;
    }

    /**
     * Reads only direct children named groupId, artifactId and version, and skips others such as
     * scope or exclusions. A missing child leaves its field null, and a repeated name keeps its
     * last occurrence.
     */
    public PomDependency(SimpleXmlNode dependencyNode) {
        List<SimpleXmlNode> dependencyList = dependencyNode.getChildren();
        Iterator<SimpleXmlNode> liNode = dependencyList.iterator();

        while(liNode.hasNext()) {
            SimpleXmlNode node = liNode.next();
            if (node.getName().equals("groupId")) {
                this._groupId = node.getText();
            } else if (node.getName().equals("artifactId")) {
                this._artifactId = node.getText();
            } else if (node.getName().equals("version")) {
                this._version = node.getText();
            }
        }

    }

    public String getGroupId() {
        return this._groupId;
    }

    public void setGroupId(String groupId) {
        this._groupId = groupId;
    }

    public String getArtifactId() {
        return this._artifactId;
    }

    public void setArtifactId(String artifactId) {
        this._artifactId = artifactId;
    }

    public String getVersion() {
        return this._version;
    }

    public void setVersion(String version) {
        this._version = version;
    }

    /**
     * Builds a fresh element whose children follow the fixed order groupId, artifactId, version.
     * Each child is added only when its field is non-null, so a dependency with no version yields
     * a dependency element with just two children.
     */
    public SimpleXmlNode toSimpleXmlNode() {
        SimpleXmlNode node = new SimpleXmlNode("dependency");
        List<SimpleXmlNode> children = node.getChildren();
        SimpleXmlNode groupId = new SimpleXmlNode("groupId");
        SimpleXmlNode artifactId = new SimpleXmlNode("artifactId");
        SimpleXmlNode version = new SimpleXmlNode("version");
        groupId.setText(this._groupId);
        artifactId.setText(this._artifactId);
        version.setText(this._version);
        if (this._groupId != null) {
            children.add(groupId);
        }

        if (this._artifactId != null) {
            children.add(artifactId);
        }

        if (this._version != null) {
            children.add(version);
        }

        return node;
    }

    /**
     * Returns false whenever this side's groupId or artifactId is null, so two incomplete
     * coordinates never match. The argument must be non-null because its getters are called.
     * Version is not compared, so a:b:1.0 matches a:b:2.0.
     */
    public boolean equalsByGroupIdArtifactId(PomDependency dependencyToCompare) {
        return this._groupId != null && this._artifactId != null && this._groupId.equals(dependencyToCompare.getGroupId()) && this._artifactId.equals(dependencyToCompare.getArtifactId());
    }
}
