/*
 * Factory contract that builds a SoftUninstallModule from a given includes array.
 */
package com.elnovio.globalwire.lpinstaller.step.uninstall.factory;

import com.elnovio.globalwire.lpinstaller.step.uninstall.SoftUninstallModule;

public interface SoftUninstallModuleFactory {
  SoftUninstallModule create(String[] includes);
}
