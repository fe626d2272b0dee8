/*
 * Holds one metadata record that is read entirely from XML attributes. Jackson XML binds each
 * setter to an attribute, and hyphenated attribute names such as min-version and install-status
 * map onto the camel-case fields. The getters expose the values after binding, and isValid reports
 * whether the required attributes arrived.
 */
package com.elnovio.globalwire.lpinstaller.xml.metadata;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MetadataNode {
    private String type;
    private String minVersion;
    private String maxVersion;
    private String supportedApplication;
    private MetadataNode.InstallStatus installStatus;
    private String name;

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getMinVersion() {
        return this.minVersion;
    }

    public String getMaxVersion() {
        return this.maxVersion;
    }

    public String getSupportedApplication() {
        return this.supportedApplication;
    }

    public MetadataNode.InstallStatus getInstallStatus() {
        return this.installStatus;
    }

    /**
     * Requires only supportedApplication, minVersion, type and name, so a node without max-version
     * or install-status still counts as valid. Only null is rejected, so an attribute present with
     * an empty value passes.
     */
    public boolean isValid() {
        return !(this.supportedApplication == null
                || this.minVersion == null
                || this.type == null
                || this.name == null);
    }

    @JacksonXmlProperty(
            isAttribute = true
    )
    public void setName(String name) {
        this.name = name;
    }

    @JacksonXmlProperty(
            isAttribute = true
    )
    public void setType(String type) {
        this.type = type;
    }

    @JacksonXmlProperty(
            isAttribute = true,
            localName = "min-version"
    )
    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    @JacksonXmlProperty(
            isAttribute = true,
            localName = "max-version"
    )
    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    @JacksonXmlProperty(
            isAttribute = true,
            localName = "supported-application"
    )
    public void setSupportedApplication(String supportedApplication) {
        this.supportedApplication = supportedApplication;
    }

    @JacksonXmlProperty(
            isAttribute = true,
            localName = "install-status"
    )
    public void setInstallStatus(MetadataNode.InstallStatus installStatus) {
        this.installStatus = installStatus;
    }

    /**
     * Bound from the install-status attribute by constant name, so the attribute text must read
     * exactly NOT_APPLICABLE, INSTALLED or NOT_INSTALLED.
     */
    public static enum InstallStatus {
        NOT_APPLICABLE,
        INSTALLED,
        NOT_INSTALLED
    }
}
