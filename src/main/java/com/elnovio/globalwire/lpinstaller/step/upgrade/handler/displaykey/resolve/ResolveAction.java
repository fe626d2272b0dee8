package com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey.resolve;

/**
 * Which side a display key conflict goes to, read from upgrader.localized.resolve.conflicts.
 */
public enum ResolveAction {
  CUSTOMER,
  ELNOVIO,
  MANUAL
}
