package com.elnovio.globalwire.lpinstaller.step.preinstall.factory;

import com.elnovio.globalwire.lpinstaller.step.preinstall.ValidateModule;

/**
 * Assisted-injection factory. Each overload matches a ValidateModule constructor; the array forms
 * supply the patterns left out of the checksum.
 */
public interface ValidateModuleFactory {
    ValidateModule create();
    ValidateModule create(String[] exclude);
    ValidateModule create(String[] exclude, Boolean caseSensitive);
}
