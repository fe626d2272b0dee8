package com.elnovio.globalwire.lpinstaller.step.install.factory;

import com.elnovio.globalwire.lpinstaller.step.install.ExtractTypelistToConfiguration;

/**
 * Assisted-injection factory. The array supplies the typelist folder paths.
 */
public interface ExtractTypelistToConfigurationFactory {
    ExtractTypelistToConfiguration create(String[] includeFolderPaths);
}
