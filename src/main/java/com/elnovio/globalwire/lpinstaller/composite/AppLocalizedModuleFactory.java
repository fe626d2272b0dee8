/*
 * Builds AppLocalizedModule objects for a given directory and supplies the main module, optionally
 * refreshed.
 */
package com.elnovio.globalwire.lpinstaller.composite;

import com.google.common.base.Optional;

import gw.fs.IDirectory;

public interface AppLocalizedModuleFactory {

  AppLocalizedModule create(IDirectory moduleDir);

  Optional<AppLocalizedModule> getMainModule();
  Optional<AppLocalizedModule> getMainModule(boolean refresh);
}
