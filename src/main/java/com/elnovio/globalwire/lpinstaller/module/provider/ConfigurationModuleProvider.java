/*
 * Builds a new ConfigurationModule on every get() call from the directory bound under
 * InstallerConfigDir and the two injected factories, then has it set its reference modules using
 * the injected localized pack's name.
 */
package com.elnovio.globalwire.lpinstaller.module.provider;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModuleFactory;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPackFactory;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerConfigDir;

import gw.fs.IDirectory;

public class ConfigurationModuleProvider implements Provider<ConfigurationModule> {

    @Inject
    @InstallerConfigDir
    private IDirectory module;

    @Inject
    private LocalizedPackFactory localizedPackFactory;

    @Inject
    private ConfigurationModuleFactory configurationModuleFactory;

    /**
     * All four fields are filled by field injection after construction, so get() relies on Guice
     * having set them first.
     */
    @Inject
    private LocalizedPack localizedPack;

    @Override
    public ConfigurationModule get() {
        ConfigurationModule configurationModule = new ConfigurationModule(module, localizedPackFactory, configurationModuleFactory);
        // Runs before the module is returned, so callers receive a module whose reference modules
        // are already set from the pack's name.
        configurationModule.autoSetReferenceModules(localizedPack.getName());
        return configurationModule;
    }

}
