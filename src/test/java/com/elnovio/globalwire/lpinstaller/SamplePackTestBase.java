/*
 * Gives each test fresh copies of the sample application and the sample pack sources inside a
 * JUnit temporary folder, and provides helpers to zip the pack, build a StepRunner through Guice,
 * and read, write or patch UTF-8 text files. copySamples runs before every test, so each test
 * starts from unedited samples. A test then edits app or packDir, zips the pack with zipPack, and
 * runs an install, upgrade or uninstall against app.
 */
package com.elnovio.globalwire.lpinstaller;

import static com.elnovio.globalwire.lpinstaller.utils.IResourceUtil.toIDirectory;
import static com.elnovio.globalwire.lpinstaller.utils.IResourceUtil.toIFile;

import com.elnovio.globalwire.lpinstaller.module.InstallEnvModule;
import com.elnovio.globalwire.lpinstaller.module.StepRunnerModule;
import com.elnovio.globalwire.lpinstaller.step.StepRunner;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.google.inject.Guice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Gives each test its own copies of the sample application and the sample pack sources.
 */
abstract class SamplePackTestBase {
    /**
     * Name of the pack module; after an install it lives under app/modules/<PACK_NAME>, which is
     * what module points to.
     */
    static final String PACK_NAME = "l10n_fr";

    /**
     * JUnit makes a new folder for each test, and every path below resolves inside it.
     */
    @TempDir
    Path tmp;
    Path app;
    Path packDir;
    Path config;
    Path module;

    @BeforeEach
    void copySamples() throws IOException {
        app = tmp.resolve("app");
        packDir = tmp.resolve("pack");
        // These relative paths resolve against the working directory, so the tests must run where
        // the examples folder is reachable.
        FileUtils.copyDirectory(new File("examples/sample-app"), app.toFile());
        FileUtils.copyDirectory(new File("examples/sample-pack"), packDir.toFile());
        config = app.resolve("modules/configuration");
        // module exists only after an install has run; copySamples only computes the path.
        module = app.resolve("modules/" + PACK_NAME);
        // keeps upgrade runs inside this test's folder
        write(app.resolve("modules/ant/upgrade.properties"),
                "upgrader.localized.staging.dir=" + tmp.resolve("staging") + "\n"
                + "upgrader.localized.resolve.conflicts=customer\n"
                + "upgrader.diff.tool=true\n");
    }

    /**
     * Refreshes the pack's checksum.fp, then zips the pack sources.
     */
    Path zipPack(String zipName) throws IOException {
        // Recomputes checksum.fp over the sources as the test left them, so an edited pack still
        // matches its own fingerprint.
        new ModuleInstallerUtil().refreshChecksum(toIDirectory(packDir.toFile()));
        return zipUnchanged(zipName);
    }

    /**
     * Zips packDir as it stands and leaves checksum.fp as last written.
     */
    Path zipUnchanged(String zipName) throws IOException {
        Path zip = tmp.resolve(zipName);
        new ModuleInstallerUtil().compressToZip(toIDirectory(packDir.toFile()), toIFile(zip.toFile()));
        return zip;
    }

    StepRunner runner(Path zip, InstallType installType) {
        return runner(new InstallEnvModule(zip, app, installType));
    }

    static StepRunner runner(InstallEnvModule env) {
        // Each call builds a new injector from the environment module plus StepRunnerModule.
        return Guice.createInjector(env, new StepRunnerModule()).getInstance(StepRunner.class);
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    static Path write(Path file, String text) throws IOException {
        // Creates missing parent folders, for example the "diff tool" folder used by the upgrade
        // test.
        Files.createDirectories(file.getParent());
        // Overwrites any existing file and returns the path so callers can chain on it.
        return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    static void replace(Path file, String from, String to) throws IOException {
        String text = read(file);
        // Fails at once when the anchor text is absent, so an edit that no longer matches the
        // samples cannot pass silently.
        if (!text.contains(from)) {
            throw new IllegalStateException(from + " not found in " + file);
        }
        // String.replace changes every occurrence, not only the first.
        write(file, text.replace(from, to));
    }
}
