/*
 * Exposes the injected localized pack's main step container as its own injectable
 * MainStepNodeContainer binding.
 */
package com.elnovio.globalwire.lpinstaller.module.provider;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.xml.step.MainStepNodeContainer;

public class PackMainNodeContainerProvider implements Provider<MainStepNodeContainer> {

    private LocalizedPack localizedPack;

    @Inject
    private PackMainNodeContainerProvider(LocalizedPack localizedPack) {
        this.localizedPack = localizedPack;
    }

    @Override
    public MainStepNodeContainer get() {
        // Nothing is cached here, so each call asks the pack again.
        return localizedPack.getMainStepContainer();
    }

}
