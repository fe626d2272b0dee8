/*
 * Assisted-injection factory creating EnsureNoShadow steps, with or without exclude patterns.
 */
package com.elnovio.globalwire.lpinstaller.step.verify.factory;

import com.elnovio.globalwire.lpinstaller.step.verify.EnsureNoShadow;

public interface EnsureNoShadowFactory {
	public EnsureNoShadow create();
	public EnsureNoShadow create(String[] excludes);	
}
