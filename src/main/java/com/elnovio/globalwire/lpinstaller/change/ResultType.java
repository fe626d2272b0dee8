/*
 * Declares an enum with no constants, so it has no values to use.
 */
package com.elnovio.globalwire.lpinstaller.change;

public enum ResultType {
 ;
}
