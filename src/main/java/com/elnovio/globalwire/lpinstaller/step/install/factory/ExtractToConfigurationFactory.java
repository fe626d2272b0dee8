/*
 * Builds an ExtractToConfiguration, either with no argument or with a string array passed as
 * excludeFiles.
 */
package com.elnovio.globalwire.lpinstaller.step.install.factory;

import com.elnovio.globalwire.lpinstaller.step.install.ExtractToConfiguration;

public interface ExtractToConfigurationFactory {
    ExtractToConfiguration create();
    ExtractToConfiguration create(String[] excludeFiles);
}
