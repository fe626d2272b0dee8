/*
 * Lets change steps and merge steps render themselves as one printable action line.
 */
package com.elnovio.globalwire.lpinstaller.change;

interface Step {
  String getActionString();
}
