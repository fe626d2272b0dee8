/*
 * End-to-end tests of installing the sample pack. Each test zips the pack folder and runs either
 * LPInstallerMain.install or a StepRunner against the sample application. It then checks the files
 * left in the module and configuration folders and the results of individual steps. The refusal
 * and conflict tests also check that the module folder was never created.
 */
package com.elnovio.globalwire.lpinstaller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnovio.globalwire.lpinstaller.change.Action;
import com.elnovio.globalwire.lpinstaller.change.ErrorItem;
import com.elnovio.globalwire.lpinstaller.change.OverallResult;
import com.elnovio.globalwire.lpinstaller.module.InstallEnvModule;
import com.elnovio.globalwire.lpinstaller.step.StepRunner;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.step.install.ExtractToConfiguration;
import com.elnovio.globalwire.lpinstaller.step.install.ExtractTypelistToConfiguration;
import com.elnovio.globalwire.lpinstaller.step.install.ModifyConfigurationImlDependency;
import com.elnovio.globalwire.lpinstaller.step.preinstall.ValidateModule;
import com.elnovio.globalwire.lpinstaller.step.preinstall.ValidateTypelistConflicts;
import com.elnovio.globalwire.lpinstaller.step.verify.EnsureNoShadow;
import com.elnovio.globalwire.lpinstaller.step.verify.VerifyWarnShadowedFiles;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class InstallTest extends SamplePackTestBase {

    @Test
    void installRunsEveryStepOfTheSamplePack() throws Exception {
        Path zip = zipPack("l10n_fr.zip");

        // A full install with the default environment; each assertion after it checks the output
        // of one install step.
        assertTrue(LPInstallerMain.install(zip, app, InstallType.INSTALL));

        assertTrue(Files.exists(module.resolve("config/locale/fr_FR/display.properties")));
        assertTrue(read(module.resolve("metadata.xml")).contains("install-status=\"INSTALLED\""));
        String displayKeys = read(config.resolve("config/locale/display_en_US.properties"));
        // The customer's existing key must still come before the key the pack adds, so the merge
        // keeps the current order and appends new keys after it.
        assertTrue(displayKeys.indexOf("Web.Header.Logout") < displayKeys.indexOf("Web.Language.Name=French"));
        assertEquals(read(packDir.resolve("l10n_fr/config/web/LanguageMenu.txt")),
                read(config.resolve("config/web/LanguageMenu.txt")));
        assertTrue(Files.exists(config.resolve("config/extensions/typelist/LanguageType.ttx")));
        assertEquals("Bonjour,\n", read(config.resolve("config/templates/Email.txt")));
        assertEquals("Cordialement\n", read(config.resolve("config/templates/Signature.txt")));
        assertTrue(read(app.resolve("settings.gradle")).contains("include ':modules:l10n_fr'"));
        assertTrue(read(config.resolve("build.gradle")).contains("project(':modules:l10n_fr')"));
        assertTrue(read(config.resolve("pom.xml")).contains("<artifactId>l10n_fr</artifactId>"));
        assertTrue(read(app.resolve("pom.xml")).contains("<module>modules/l10n_fr</module>"));
        assertTrue(read(config.resolve("configuration.iml")).contains("module-name=\"l10n_fr\""));
        assertTrue(Files.exists(module.resolve("l10n_fr.iml")));
        // The install leaves both the pack zip and the configuration archive under modules.
        assertTrue(Files.exists(app.resolve("modules/l10n_fr.zip")));
        assertTrue(Files.exists(app.resolve("modules/l10n_fr_config_archive-10.0.2.zip")));
    }

    @Test
    void packForAnotherApplicationIsRefused() throws Exception {
        // A product code that does not match the pack's makes the install fail before anything is
        // written.
        replace(config.resolve("product.properties"), "product.code=SA", "product.code=XY");

        assertFalse(LPInstallerMain.install(zipPack("l10n_fr.zip"), app, InstallType.INSTALL));
        assertFalse(Files.exists(module));
    }

    @Test
    void applicationBelowTheMinimumVersionIsRefused() throws Exception {
        // A major version below the pack's minimum is refused in the same way.
        replace(config.resolve("product.properties"), "product.majorversion=10", "product.majorversion=9");

        assertFalse(LPInstallerMain.install(zipPack("l10n_fr.zip"), app, InstallType.INSTALL));
        assertFalse(Files.exists(module));
    }

    @Test
    void editedPackFileIsAnIllegalEdit() throws Exception {
        // The pack is zipped once before the edit. The edited folder is then zipped by
        // zipUnchanged, so ValidateModule finds a file that differs and reports it as an Illegal
        // Edit.
        zipPack("original.zip");
        write(packDir.resolve("l10n_fr/config/web/Header.txt"), "edited\n");
        StepRunner runner = runner(zipUnchanged("l10n_fr.zip"), InstallType.INSTALL);

        OverallResult result = runner.execute();

        assertFalse(result.isSuccess());
        // The error's details name the edited file inside the zip.
        ErrorItem error = result.getResult(ValidateModule.class).getErrors().get(0);
        assertEquals("Illegal Edit", error.getMsg());
        assertTrue(error.getDetails().endsWith("l10n_fr.zip/l10n_fr/config/web/Header.txt"));
        assertFalse(Files.exists(module));
    }

    @Test
    void modifiedConfigurationFileIsStagedInTheGivenFolder() throws Exception {
        // Both customer edits must survive the install: Header.txt through staging, and Email.txt
        // through the shadow warning checked below.
        write(config.resolve("config/web/Header.txt"), "customer header\n");
        write(config.resolve("config/templates/Email.txt"), "customer email\n");
        Path staging = tmp.resolve("own-staging");
        // The fourth argument chooses the folder where the pack's versions of customer-modified
        // files are put.
        OverallResult result = runner(
                new InstallEnvModule(zipPack("l10n_fr.zip"), app, InstallType.INSTALL, staging)).execute();

        assertTrue(result.isSuccess());
        assertEquals("customer header\n", read(config.resolve("config/web/Header.txt")));
        assertEquals(read(packDir.resolve("l10n_fr/config/web/Header.txt")),
                read(staging.resolve("config/web/Header.txt")));
        // The warning comes from the extract step, not from a later step.
        assertEquals("File exists and modified",
                result.getResult(ExtractToConfiguration.class).getWarnings().get(0).getMsg());
        // CopyToConfigurationModule overwrites only out-of-the-box files; the verify step then warns
        assertEquals("customer email\n", read(config.resolve("config/templates/Email.txt")));
        assertTrue(result.getResult(VerifyWarnShadowedFiles.class).getDetails()
                .contains("l10n_fr/config/templates/Email.txt is shadowed by the file "));
    }

    @Test
    void modifiedConfigurationFileIsStagedWhenTheOutOfTheBoxCheckFails() throws Exception {
        write(config.resolve("config/web/Header.txt"), "customer header\n");
        // an undecodable base entry makes the out-of-the-box check throw
        Path baseZip = app.resolve("modules/base.zip");
        byte[] bytes = Files.readAllBytes(baseZip);
        String entry = "base/config/web/Header.txt";
        // Decoding the bytes as ISO-8859-1 maps each byte to one char, so the string index of the
        // entry name is also its byte offset; the byte right after the name is overwritten.
        bytes[new String(bytes, StandardCharsets.ISO_8859_1).indexOf(entry) + entry.length()] = (byte) 0xFF;
        Files.write(baseZip, bytes);
        Path staging = tmp.resolve("own-staging");

        OverallResult result = runner(
                new InstallEnvModule(zipPack("l10n_fr.zip"), app, InstallType.INSTALL, staging)).execute();

        // The install fails, yet the customer's file is still kept and the pack's version is still
        // staged.
        assertFalse(result.isSuccess());
        assertEquals("customer header\n", read(config.resolve("config/web/Header.txt")));
        assertEquals(read(packDir.resolve("l10n_fr/config/web/Header.txt")),
                read(staging.resolve("config/web/Header.txt")));
    }

    @Test
    void typecodeTheConfigurationAlreadyDefinesIsAConflict() throws Exception {
        Path typelist = config.resolve("config/extensions/typelist/LanguageType.ttx");
        // The pack's typelist copied under the same name gives the configuration the same
        // typecode, which ValidateTypelistConflicts reports before the module is created.
        Files.copy(packDir.resolve("l10n_fr/config/extensions/typelist/LanguageType.ttx"), typelist);

        OverallResult result = runner(zipPack("l10n_fr.zip"), InstallType.INSTALL).execute();

        assertFalse(result.isSuccess());
        assertEquals("The typecode fr_FR has already defined in the system",
                result.getResult(ValidateTypelistConflicts.class).getErrors().get(0).getMsg());
        assertFalse(Files.exists(module));
    }

    @Test
    void typelistWhoseTypecodeExistsUnderAnotherFileIsStaged() throws Exception {
        // The same content under a different file name still passes validation, but extraction
        // stages the pack's file instead of writing it into the configuration.
        Files.copy(packDir.resolve("l10n_fr/config/extensions/typelist/LanguageType.ttx"),
                config.resolve("config/extensions/typelist/LanguageType.tti"));
        Path staging = tmp.resolve("own-staging");

        OverallResult result = runner(
                new InstallEnvModule(zipPack("l10n_fr.zip"), app, InstallType.INSTALL, staging)).execute();

        assertTrue(result.isSuccess());
        assertFalse(Files.exists(config.resolve("config/extensions/typelist/LanguageType.ttx")));
        assertTrue(Files.exists(staging.resolve("config/extensions/typelist/LanguageType.ttx")));
        assertEquals("The typecode fr_FR already exists",
                result.getResult(ExtractTypelistToConfiguration.class).getWarnings().get(0).getMsg());
    }

    @Test
    void shippedFileThatTheConfigurationHoldsFailsVerification() throws Exception {
        // the no-argument form excludes nothing
        Path steps = packDir.resolve("installation.xml");
        // (?s) lets .*? run across lines. The lazy match stops at the first </step>, so only the
        // EnsureNoShadowFactory step loses its arguments and becomes self-closing.
        write(steps, read(steps).replaceAll("(?s)(EnsureNoShadowFactory\")>.*?</step>", "$1/>"));

        OverallResult result = runner(zipPack("l10n_fr.zip"), InstallType.INSTALL).execute();

        assertFalse(result.isSuccess());
        String message = result.getResult(EnsureNoShadow.class).getErrors().get(0).getMsg();
        // The \1 back-reference requires the shadowing configuration file to have the same
        // relative path as the shipped file.
        assertTrue(message.matches(".*l10n_fr\\.zip/l10n_fr/(\\S+) is shadowed by the file .*/modules/configuration/\\1"),
                message);
    }

    @Test
    void imlDependencyIsNotAddedTwice() throws Exception {
        Path zip = zipPack("l10n_fr.zip");
        assertTrue(LPInstallerMain.install(zip, app, InstallType.INSTALL));

        // Only the iml step runs again on an already-installed application; it must report
        // NO_ACTION.
        OverallResult rerun = runner(zip, InstallType.INSTALL).runSteps(ModifyConfigurationImlDependency.class);

        assertTrue(rerun.isSuccess());
        assertEquals(Action.NO_ACTION,
                rerun.getResult(ModifyConfigurationImlDependency.class).getSteps().get(0).getAction());
        String iml = read(config.resolve("configuration.iml"));
        // Equal first and last indexes mean the dependency appears at most once after the rerun.
        assertEquals(iml.indexOf("module-name=\"l10n_fr\""), iml.lastIndexOf("module-name=\"l10n_fr\""));
    }

    @Test
    void archivedConfigFilesComeBackWhenAFailedInstallIsReverted() throws Exception {
        String buildGradle = read(config.resolve("build.gradle"));
        String pom = read(config.resolve("pom.xml"));
        // With this entry removed, the install fails after build.gradle has already been changed,
        // as the next two assertions show, so revert has something to restore.
        replace(config.resolve("configuration.iml"), "<orderEntry type=\"sourceFolder\" forTests=\"false\" />", "");
        StepRunner runner = runner(zipPack("l10n_fr.zip"), InstallType.INSTALL);

        assertFalse(runner.execute().isSuccess());
        assertTrue(read(config.resolve("build.gradle")).contains("l10n_fr"));
        assertTrue(runner.revert().isSuccess());

        assertEquals(buildGradle, read(config.resolve("build.gradle")));
        assertEquals(pom, read(config.resolve("pom.xml")));
    }
}
