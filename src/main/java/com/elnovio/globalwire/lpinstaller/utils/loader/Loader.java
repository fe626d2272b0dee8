/*
 * Contract for turning a string identifier into a loaded object.
 */
package com.elnovio.globalwire.lpinstaller.utils.loader;

public interface Loader {
    Object load(String identifier) throws ClassNotFoundException;
}
