package com.elnovio.globalwire.lpinstaller.change;

/**
 * Result for a property merge change
 * step, might contain multiple merge operation steps
 */
public class PropertyMergeResult extends ResultBase<MergeChangeStep> {

}
