/*
 * Assisted-injection factory creating VerifyWarnShadowedFiles steps, either with no include
 * patterns or with given ones.
 */
package com.elnovio.globalwire.lpinstaller.step.verify.factory;

import com.elnovio.globalwire.lpinstaller.step.verify.VerifyWarnShadowedFiles;

public interface VerifyWarnShadowedFilesFactory {
	public VerifyWarnShadowedFiles create();
	public VerifyWarnShadowedFiles create(String[] include);
}
