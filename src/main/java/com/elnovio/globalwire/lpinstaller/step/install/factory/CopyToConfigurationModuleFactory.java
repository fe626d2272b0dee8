/*
 * Builds a CopyToConfigurationModule, either with no argument or with a string array passed as
 * include.
 */
package com.elnovio.globalwire.lpinstaller.step.install.factory;

import com.elnovio.globalwire.lpinstaller.step.install.CopyToConfigurationModule;

public interface CopyToConfigurationModuleFactory {
    CopyToConfigurationModule create();
    CopyToConfigurationModule create(String[] include);
}
