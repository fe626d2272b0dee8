/*
 * Merge step for localized configuration files. It runs the shared three-way merge flow of
 * AbstractMergeProperties over files chosen by include and exclude wildcard lists, and sends each
 * classified path to a handler from LocalizedFileUpgradeHandlerFactory.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.LocalizedFileUpgradeHandlerFactory;
import com.elnovio.globalwire.lpinstaller.utils.WildcardResourceFilter;

import gw.fs.IFile;

import java.util.Arrays;

/**
 * Implementation of Merge Config files within the Localized Packages
 * This classes extends the AbstractMergeProperties and provides the impl for getHandlerFromFactory
 */
public class LocalizedConfigFileUpgrade extends AbstractMergeProperties {

  @Inject
  LocalizedFileUpgradeHandlerFactory localizedFileUpgradeHandlerFactory;

  /**
   * Both arrays are copied, so later changes to the caller's arrays do not reach the filter; a
   * null array makes Arrays.copyOf throw NullPointerException.
   */
  @AssistedInject
  public LocalizedConfigFileUpgrade(@Assisted("include") String[] include,
                                    @Assisted("exclude") String[] exclude) {
    _includeFiles = Arrays.copyOf(include, include.length);
    _excludeFiles = Arrays.copyOf(exclude, exclude.length);
    _filter = new WildcardResourceFilter(_includeFiles, _excludeFiles);
  }

  @Override
  public String getName() {
    return "Upgrade Localized Configuration Files";
  }

  /**
   * Passes the classification and all four file handles unchanged to the factory.
   */
  @Override
  protected UpgradeHandler getHandlerFromFactory(ThreeWayDiffResult result, IFile baseFile, IFile moduleFile, IFile newFile, IFile stagingFile) {
    return localizedFileUpgradeHandlerFactory.getHandler(result, baseFile, moduleFile, newFile, stagingFile);
  }
}
