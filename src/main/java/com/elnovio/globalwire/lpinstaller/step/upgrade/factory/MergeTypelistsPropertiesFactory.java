package com.elnovio.globalwire.lpinstaller.step.upgrade.factory;

import com.elnovio.globalwire.lpinstaller.step.upgrade.MergeTypelistsProperties;

/**
 * Each overload must match an implementation constructor taking the same assisted parameters; the
 * patterns overload passes one String[].
 */
public interface MergeTypelistsPropertiesFactory {
    MergeTypelistsProperties create();
    MergeTypelistsProperties create(String[] includeFiles);
}
