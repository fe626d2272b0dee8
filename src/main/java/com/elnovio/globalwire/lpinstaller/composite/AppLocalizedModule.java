/*
 * Wraps a customer localization module directory and parses metadata.xml and pom.xml when they
 * exist. It also lists the files under the typelist extension directory. Construction calls
 * refresh, and each later refresh repeats this, so the parsed metadata, POM and typelist list stay
 * as of the last refresh. Later calls read or rewrite the install status, retire type codes in
 * each listed typelist file, and delete module files chosen through a wildcard filter built from
 * an exclude list. Other calls ask ModuleFileAccess whether a module file has a counterpart in the
 * configuration and whether its content differs.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.google.common.base.Preconditions;
import com.elnovio.globalwire.lpinstaller.module.annotation.CustomerLPDir;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardExclusiveResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.WildcardResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.XMLUtil;
import com.elnovio.globalwire.lpinstaller.utils.cfa.ModuleFileAccess;
import com.elnovio.globalwire.lpinstaller.xml.metadata.MetadataNode;
import com.elnovio.globalwire.lpinstaller.xml.pom.PomModule;
import com.elnovio.globalwire.lpinstaller.xml.typelist.TypeListFile;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;

public class AppLocalizedModule extends ModuleBase {

  private PomModule _modulePom;
  private MetadataNode _metadataNode;
  private List<IFile> _typeFileList;

  private static final String MODULE_FILE = "pom.xml";
  private static final String METADATA_FILE = "metadata.xml";
  private static final String TYPELIST_DIRECTORY = "/config/extensions/typelist/";
  private XMLUtil xmlUtil;
  private ModuleInstallerUtil moduleInstallerUtil;
  private ModuleFileAccess mfa;

  public AppLocalizedModule(@CustomerLPDir IDirectory module, XMLUtil xmlUtil, ModuleInstallerUtil moduleInstallerUtil, ModuleFileAccess mfa) {
    super(module);
    this.xmlUtil = xmlUtil;
    this.moduleInstallerUtil = moduleInstallerUtil;
    this.mfa = mfa;
    // Parsing happens here, so the getters return data as soon as the object exists.
    refresh();
  }

  /**
   * If metadata.xml is missing, _metadataNode keeps its earlier value, which is null on the first
   * call, so getInstallStatus and writeInstallStatus need metadata.xml to have existed at some
   * refresh.
   */
  public void refresh() {
    if (getMetadataXml().exists()) {
      try (InputStream inMetadata = getMetadataXml().openInputStream()) {
        _metadataNode = xmlUtil.parseXMLFile(inMetadata, MetadataNode.class);
      } catch (IOException e) {
        // Read failures are wrapped in an unchecked exception, so refresh and the constructor
        // declare no checked exceptions.
        throw new RuntimeException(e);
      }
      Preconditions.checkNotNull(_metadataNode);
    }

    if (getPomXml().exists()) {
      try (InputStream inPomXml = getPomXml().openInputStream()) {
        _modulePom = new PomModule(inPomXml);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      Preconditions.checkNotNull(_modulePom);
    }

    // The list is recomputed on every refresh, and retireTypeList works only on this list, so
    // typelist files added since the last refresh are not processed.
    _typeFileList = moduleInstallerUtil.getFileChildren(_moduleIDir.dir(TYPELIST_DIRECTORY));
  }

  public PomModule getPomXmlNode() {
    return _modulePom;
  }

  /**
   * The in-memory node is updated before the write, so getInstallStatus returns the new value even
   * if writing metadata.xml then fails.
   */
  public void writeInstallStatus(MetadataNode.InstallStatus installStatus) throws Exception {
    _metadataNode.setInstallStatus(installStatus);
    xmlUtil.writeXMLFile(getMetadataXml().toJavaFile().toPath(), _metadataNode);
  }

  private IFile getPomXml() {
    return _moduleIDir.file(MODULE_FILE);
  }

  public IFile getMetadataXml() {
    return _moduleIDir.file(METADATA_FILE);
  }

  public MetadataNode.InstallStatus getInstallStatus() {
    return _metadataNode.getInstallStatus();
  }

  public boolean metadataExists() {
    return getMetadataXml().exists();
  }

  /**
   * Deletion stops at the first file that cannot be deleted, so files already removed stay gone
   * and empty folders are not pruned in that case.
   */
  public void deleteFiles(String[] excludeList) throws IOException {
    WildcardResourceFilter _excludeResourceFilter = new WildcardExclusiveResourceFilter(excludeList, IOCase.INSENSITIVE, _moduleIDir);

    List<IFile> filesList = moduleInstallerUtil.getFileChildren(_excludeResourceFilter);
    for (IFile file : filesList) {
      if (file.delete() == false) { // abort if any file cannot be deleted
        throw new RuntimeException(new Throwable("The file " + file.getName() + " cannot be deleted").fillInStackTrace());
      }
    }
    // This runs after all deletions, so folders emptied by them are removed too.
    moduleInstallerUtil.deleteEmptyFolders(_moduleIDir);
  }

  public void retireTypeList() throws IOException {
    for (IFile f : _typeFileList) {
      TypeListFile tFile = new TypeListFile(f.toJavaFile());
      tFile.retireTypeCodes();
      tFile.write();
    }
  }

  public List<IFile> getTypeFileList() {
    return _typeFileList;
  }

  /**
   * Returns true when ModuleFileAccess finds a counterpart for the relative path in the
   * configuration, whether or not its content differs.
   */
  public boolean isShadowed(String relativePath) {
    if (mfa.getShadowFileInConfiguration(relativePath) == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * The module's own file must exist, or an IllegalArgumentException is thrown. The result is true
   * only when a counterpart exists and FileUtils.contentEquals finds a byte difference; with no
   * counterpart it is false.
   */
  public boolean isShadowedAndDiff(String relativePath) throws IOException {
    IFile fileInLocModule = getFile(relativePath);
    Preconditions.checkArgument(fileInLocModule.exists(), "The file to compare needs to exist");
    IFile shadowedFile = mfa.getShadowFileInConfiguration(relativePath);
    if (shadowedFile != null) {
      if (FileUtils.contentEquals(fileInLocModule.toJavaFile(), shadowedFile.toJavaFile())) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  @Override
  public IDirectory getModuleContentIDirectory() {
    return _moduleIDir;
  }
}
