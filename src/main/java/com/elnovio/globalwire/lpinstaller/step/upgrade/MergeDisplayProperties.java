/*
 * Merge step for display key property files. It reuses the AbstractMergeProperties flow with an
 * include-only wildcard filter and sends each classified path to a handler from
 * DisplayKeyUpgradeHandlerFactory.
 */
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
 * Implementation of Merge displaykey properties within the Localized Packages.
 * This classes extends the AbstractMergeProperties and provides the impl for getHandlerFromFactory
 */
public class MergeDisplayProperties extends AbstractMergeProperties {

  @Inject
  DisplayKeyUpgradeHandlerFactory displayKeyUpgradeHandlerFactory;

  /**
   * Default setup with the single pattern *display.properties; being private, it can only be
   * reached through the injector, not by direct construction from other classes.
   */
  @AssistedInject
  private MergeDisplayProperties() {
    _includeFiles = new String[1];
    _includeFiles[0] = "*display.properties";
    _filter = new WildcardInclusiveResourceFilter(_includeFiles);
  }
  /**
   * Uses a copy of the given patterns; no exclude list is set, so _excludeFiles stays null for
   * this step.
   */
  @AssistedInject
  public MergeDisplayProperties(@Assisted String[] includeFiles) {
    _includeFiles = Arrays.copyOf(includeFiles, includeFiles.length);
    _filter = new WildcardInclusiveResourceFilter(_includeFiles);
  }

  @Override
  public String getName() {
    return "Merge DisplayKey Properties";
  }

  @Override
  protected UpgradeHandler getHandlerFromFactory(ThreeWayDiffResult result, IFile baseFile, IFile moduleFile, IFile newFile, IFile stagingFile) {
    return displayKeyUpgradeHandlerFactory.getHandler(result, baseFile, moduleFile, newFile, stagingFile);
  }
}
