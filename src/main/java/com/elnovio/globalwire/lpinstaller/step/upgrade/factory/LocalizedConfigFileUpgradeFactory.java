/*
 * Declares the assisted-injection factory that builds a LocalizedConfigFileUpgrade from include
 * and exclude pattern arrays, told apart by their assisted names.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.factory;

import com.google.inject.assistedinject.Assisted;
import com.elnovio.globalwire.lpinstaller.step.upgrade.LocalizedConfigFileUpgrade;

public interface LocalizedConfigFileUpgradeFactory {
    LocalizedConfigFileUpgrade create(@Assisted("include") String[] include, @Assisted("exclude") String[] exclude);
}
