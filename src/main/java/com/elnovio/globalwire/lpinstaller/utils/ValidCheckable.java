package com.elnovio.globalwire.lpinstaller.utils;

/**
 * Check if the object is valid
 */
public interface ValidCheckable {
    /**
     * Returns the object's validation of being valid or not
     *
     * @return true if the object is valid
     */
    boolean isValid();
}
