package com.elnovio.globalwire.lpinstaller;

import com.google.common.base.Preconditions;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.elnovio.globalwire.lpinstaller.change.OverallResult;
import com.elnovio.globalwire.lpinstaller.module.InstallEnvModule;
import com.elnovio.globalwire.lpinstaller.module.StepRunnerModule;
import com.elnovio.globalwire.lpinstaller.step.StepRunner;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The main entry point for LPInstaller.
 */
public class LPInstallerMain {
    /**
     * Installs the localized pack into the application root directory and prints the change details.
     * @param localizedPackDir directory of the localized pack
     * @param appRootDirectory root directory of the application
     * @param installType type of the installation
     * @return whether all steps succeeded
     */
    public static boolean install(Path localizedPackDir, Path appRootDirectory, InstallType installType) {
        // These checks run before the injector is built, so a null install type or a missing
        // directory throws IllegalArgumentException before any step runs.
        Preconditions.checkArgument(installType != null);
        Preconditions.checkArgument(Files.exists(localizedPackDir));
        Preconditions.checkArgument(Files.exists(appRootDirectory));

        // Both modules go into one injector so that StepRunner can get the install-environment
        // bindings.
        Injector injector = Guice.createInjector(new InstallEnvModule(localizedPackDir, appRootDirectory, installType), new StepRunnerModule());

        StepRunner stepRunner = injector.getInstance(StepRunner.class);
        OverallResult overallResult = stepRunner.execute();
        // Passing true also prints NO_ACTION steps.
        overallResult.printResults(true);
        return overallResult.isSuccess();
    }
}
