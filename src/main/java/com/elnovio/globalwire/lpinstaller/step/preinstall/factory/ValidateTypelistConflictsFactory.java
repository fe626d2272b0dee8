package com.elnovio.globalwire.lpinstaller.step.preinstall.factory;

import com.elnovio.globalwire.lpinstaller.step.preinstall.ValidateTypelistConflicts;

/**
 * Assisted-injection factory. The array form supplies the typelist file patterns.
 */
public interface ValidateTypelistConflictsFactory {
    ValidateTypelistConflicts create();
    ValidateTypelistConflicts create(String[] typelist);
}
