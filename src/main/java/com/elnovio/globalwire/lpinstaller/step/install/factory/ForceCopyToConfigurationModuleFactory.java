/*
 * Builds a ForceCopyToConfigurationModule, either with no argument or with a string array passed
 * as include.
 */
package com.elnovio.globalwire.lpinstaller.step.install.factory;

import com.elnovio.globalwire.lpinstaller.step.install.ForceCopyToConfigurationModule;

public interface ForceCopyToConfigurationModuleFactory {
    ForceCopyToConfigurationModule create();
    ForceCopyToConfigurationModule create(String[] include);
}
