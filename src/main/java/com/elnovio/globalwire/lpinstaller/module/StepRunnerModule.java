/*
 * Guice module for running the steps: it binds a factory for overall results, one shared main step
 * node container and extra-steps directory built by their providers, and one shared ExtraLoader as
 * the Loader.
 */
package com.elnovio.globalwire.lpinstaller.module;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.elnovio.globalwire.lpinstaller.change.factory.OverallResultFactory;
import com.elnovio.globalwire.lpinstaller.module.annotation.ExtraStepsDir;
import com.elnovio.globalwire.lpinstaller.module.provider.ExtraStepsDirProvider;
import com.elnovio.globalwire.lpinstaller.module.provider.PackMainNodeContainerProvider;
import com.elnovio.globalwire.lpinstaller.utils.loader.ExtraLoader;
import com.elnovio.globalwire.lpinstaller.utils.loader.Loader;
import com.elnovio.globalwire.lpinstaller.xml.step.MainStepNodeContainer;

import gw.fs.IDirectory;

public class StepRunnerModule extends AbstractModule {
  @Override
  protected void configure() {
    install(new FactoryModuleBuilder().build(OverallResultFactory.class));
    bind(MainStepNodeContainer.class).toProvider(PackMainNodeContainerProvider.class)
        .in(Singleton.class);
    bind(IDirectory.class).annotatedWith(ExtraStepsDir.class).toProvider(ExtraStepsDirProvider
        .class)
        .in(Singleton.class);
    // Everything that asks for Loader receives the same ExtraLoader instance for the injector's
    // lifetime.
    bind(Loader.class).to(ExtraLoader
        .class).in(Singleton.class);
  }
}
