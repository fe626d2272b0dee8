/*
 * Represents a localization pack, rooted either at an injected directory or at a module directory
 * inside a zip, and parses its descriptors on construction. metadata.xml at the pack root supplies
 * the name, type, supported application, version range and install status. The name then selects
 * the content subdirectory that holds pom.xml. The install type chooses which step XML file is
 * parsed into the main step container. A directory checksum is computed once and cached, and
 * listFiles lists the pack's files through a caller's filter.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.module.annotation.PrimaryLPZipDir;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.utils.IDirectoryChecksum;
import com.elnovio.globalwire.lpinstaller.utils.IResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.XMLUtil;
import com.elnovio.globalwire.lpinstaller.xml.metadata.MetadataNode;
import com.elnovio.globalwire.lpinstaller.xml.pom.PomModule;
import com.elnovio.globalwire.lpinstaller.xml.step.MainStepNodeContainer;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.jar.JarFileDirectoryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LocalizedPack extends ModuleBase {

  private String _moduleName;
  private PomModule _modulePom;
  private MetadataNode _metadataNode;
  private MainStepNodeContainer mainStepContainer;
  private IDirectoryChecksum _checksum;
  private InstallType _installType;

  private static final String POM_XML = "pom.xml";
  private static final String METADATA_FILE = "metadata.xml";
  private static final String CHECKSUM_FILE = "checksum.fp";
  private XMLUtil xmlUtil;
  private ModuleInstallerUtil moduleInstallerUtil;

  /**
   * Guice builds this from the PrimaryLPZipDir directory, which serves as the pack root.
   */
  @Inject
  LocalizedPack(@PrimaryLPZipDir IDirectory zipRootIDir, InstallType type, XMLUtil xmlUtil,
      ModuleInstallerUtil moduleInstallerUtil) {
    super(zipRootIDir);
    init(type, xmlUtil, moduleInstallerUtil);
  }

  /**
   * Creates an LP module located inside a zip file.
   * @param moduleIDir - lp module i-dir
   * @param zipRootIDir - i-dir that represents the lp zip file
   * @param type - type of the installation for this step xml file to parse
   * @param xmlUtil - object needed to parse xml files
   * @param moduleInstallerUtil - object with additional module installer utilities
   */
  LocalizedPack(IDirectory moduleIDir, JarFileDirectoryImpl zipRootIDir, InstallType type, XMLUtil xmlUtil,
                ModuleInstallerUtil moduleInstallerUtil) {
    super(moduleIDir, zipRootIDir);
    init(type, xmlUtil, moduleInstallerUtil);
  }

  /**
   * The install type must be stored before parseModule runs, because getStepXml reads it to choose
   * the step file.
   */
  private void init(InstallType installType, XMLUtil xmlUtil, ModuleInstallerUtil moduleInstallerUtil) {
    _installType = installType;
    this.xmlUtil = xmlUtil;
    this.moduleInstallerUtil = moduleInstallerUtil;
    parseModule();
  }

  private void parseModule() {
    // metadata.xml is required, and a read failure raises a RuntimeException that names the module
    // directory.
    try (InputStream inMd = getMetadataXml().openInputStream()) {
      _metadataNode = xmlUtil.parseXMLFile(inMd, MetadataNode.class);
      // _moduleName must be set before the POM lookup, because getPomXml and
      // getModuleContentIDirectory use it as a subdirectory name.
      _moduleName = _metadataNode.getName();
    } catch (IOException e) {
      throw new RuntimeException("Could not parse XML file " + _moduleIDir.getName(), e);
    }
    Preconditions.checkNotNull(_metadataNode);


    // The POM is optional; when it is absent, _modulePom stays null and getModuleXmlNode returns
    // null.
    if (getPomXml().exists()) {
      try (InputStream inPomXml = getPomXml().openInputStream()) {
        _modulePom = new PomModule(inPomXml);
      } catch (IOException e) {
        // Throwables.propagate rethrows the IOException wrapped in a RuntimeException, so
        // construction fails.
        Throwables.propagate(e);
      }
      Preconditions.checkNotNull(_modulePom);
    }

    // The step file is always required, and its name comes from the install type given at
    // construction.
    try (InputStream inInstallation = getStepXml().openInputStream()) {
      mainStepContainer = xmlUtil.parseXMLFile(inInstallation, MainStepNodeContainer.class);
    } catch (IOException e) {
      Throwables.propagate(e);
    }
    Preconditions.checkNotNull(mainStepContainer);
  }

  public PomModule getModuleXmlNode() {
    return _modulePom;
  }

  public MainStepNodeContainer getMainStepContainer() {
    return mainStepContainer;
  }

  @Override
  public IDirectory getModuleContentIDirectory() {
    return _moduleIDir.dir(_moduleName);
  }

  @Override
  public IFile getFile(String relativePath) {
    return _moduleIDir.file(relativePath);
  }

  public IFile getPomXml() {
    // For example, a metadata name of "lp-de" resolves to lp-de/pom.xml under the pack root.
    return _moduleIDir.dir(_moduleName).file(POM_XML);
  }

  public IFile getMetadataXml() {
    return _moduleIDir.file(METADATA_FILE);
  }

  public IFile getChecksumFile() {
    return _moduleIDir.file(CHECKSUM_FILE);
  }

  public IFile getStepXml() {
    return _moduleIDir.file(_installType.getStepFile());
  }

  public String getSupportedApplication() {
    return _metadataNode.getSupportedApplication();
  }

  public String getMinVersion() {
    return _metadataNode.getMinVersion();
  }

  public String getMaxVersion() {
    return _metadataNode.getMaxVersion();
  }

  public String getName() {
    return _metadataNode.getName();
  }

  public String getType() {
    return _metadataNode.getType();
  }

  public MetadataNode.InstallStatus getInstallStatus() {
    return _metadataNode.getInstallStatus();
  }

  /**
   * Both overloads share one cached checksum, so the filter from the first call wins and later
   * filters are ignored. Synchronizing on the instance makes concurrent first calls build only one
   * checksum.
   */
  public synchronized IDirectoryChecksum getModuleChecksum(IResourceFilter filter) {
    if (_checksum == null) {
      _checksum = new IDirectoryChecksum(_moduleIDir, filter);
    }
    return _checksum;
  }

  public synchronized IDirectoryChecksum getModuleChecksum() {
    if (_checksum == null) {
      _checksum = new IDirectoryChecksum(_moduleIDir);
    }
    return _checksum;
  }

  /**
   * This lists files across the whole pack root, not just the content subdirectory.
   */
  public List<IFile> listFiles(IResourceFilter filter) {
    return moduleInstallerUtil.getFileChildren(_moduleIDir, filter);
  }
}
