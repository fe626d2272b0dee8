package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey.DisplayKeyUpgradeHandlerFactory;
import com.elnovio.globalwire.lpinstaller.utils.WildcardInclusiveResourceFilter;

import gw.fs.IFile;

import java.util.Arrays;

/**
 * Implementation of Merge Typelist properties within the Localized Packages
 * This classes extends the AbstractMergeProperties and provides the impl for getHandlerFromFactory
 */
public class MergeTypelistsProperties extends AbstractMergeProperties {

  @Inject
  private DisplayKeyUpgradeHandlerFactory displayKeyUpgradeHandlerFactory;

  /**
   * Sets the default include pattern only; like the other constructor it leaves _excludeFiles
   * null, since the filter takes includes alone.
   */
  @AssistedInject
  public MergeTypelistsProperties() {
    _includeFiles = new String[1];
    _includeFiles[0] = "*/typelist.properties";
    _filter = new WildcardInclusiveResourceFilter(_includeFiles);
  }

  /**
   * Caller patterns replace the default; the array is copied, and a null array throws
   * NullPointerException.
   */
  @AssistedInject
  public MergeTypelistsProperties(@Assisted String[] includeFiles) {
    _includeFiles = Arrays.copyOf(includeFiles, includeFiles.length);
    _filter = new WildcardInclusiveResourceFilter(_includeFiles);
  }

  @Override
  public String getName() {
    return "Merge Typelist Properties";
  }

  /**
   * Display key handlers are used for typelist files as well.
   */
  @Override
  protected UpgradeHandler getHandlerFromFactory(ThreeWayDiffResult result, IFile baseFile, IFile moduleFile, IFile newFile, IFile stagingFile) {
    return displayKeyUpgradeHandlerFactory.getHandler(result, baseFile, moduleFile, newFile, stagingFile);
  }
}
