/*
 * Declares an empty class with no members of its own.
 */
package com.elnovio.globalwire.lpinstaller.utils;

public class ReflectionUtils {
}
