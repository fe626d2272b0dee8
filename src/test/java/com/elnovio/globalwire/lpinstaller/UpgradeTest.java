/*
 * Runs upgrades of the sample pack and checks how they end. Covered cases: display keys merged
 * under the configured conflict setting with the diff tool launched, an unloadable key file
 * failing the merge step, a pack edit of a deleted file classed as a conflict, and an upgrade with
 * nothing installed refused. Each test installs or zips through the base class, edits copies, then
 * checks either the OverallResult or the files left in the module.
 */
package com.elnovio.globalwire.lpinstaller;

import static com.elnovio.globalwire.lpinstaller.utils.IResourceUtil.toIFile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnovio.globalwire.lpinstaller.change.OverallResult;
import com.elnovio.globalwire.lpinstaller.change.ThreeWayDiffResult;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.step.preinstall.ValidateModuleAlreadyInstalled;
import com.elnovio.globalwire.lpinstaller.step.upgrade.MergeDisplayProperties;
import com.elnovio.globalwire.lpinstaller.step.upgrade.OpenDiffToolStep;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeBaseStep;
import com.elnovio.globalwire.lpinstaller.utils.properties.PropertiesUtils;

import gw.fs.IFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class UpgradeTest extends SamplePackTestBase {

    @Test
    void upgradeMergesDisplayKeysAndResolvesConflictsAsConfigured() throws Exception {
        assertTrue(LPInstallerMain.install(zipPack("l10n_fr.zip"), app, InstallType.INSTALL));
        Path moduleKeys = module.resolve("config/locale/fr_FR/display.properties");
        // Customer edits to the installed keys; Web.Header.Logout is changed here only, while
        // Web.Language.Name is also changed in the pack below and so becomes a conflict.
        replace(moduleKeys, "Se d\\u00e9connecter", "Deconnexion");
        replace(moduleKeys, "Fran\\u00e7ais", "Francais");
        Path packKeys = packDir.resolve("l10n_fr/config/locale/fr_FR/display.properties");
        replace(packKeys, "Application exemple", "Application exemple v2");
        replace(packKeys, "Fran\\u00e7ais", "Fran\\u00e7ais (France)");
        Path settings = app.resolve("modules/ant/upgrade.properties");
        // Switches conflict resolution from the customer value to the pack value, which is why
        // Web.Language.Name ends with the pack's text.
        replace(settings, "=customer", "=elnovio");
        // A shell script that writes each argument on its own line to record.args; the space in
        // its folder name means the path must reach the tool as a single argument.
        Path diffTool = write(tmp.resolve("diff tool/record"), "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$0.args\"\n");
        assertTrue(diffTool.toFile().setExecutable(true));
        replace(settings, "upgrader.diff.tool=true", "upgrader.diff.tool=" + diffTool);
        // The anchor matches the end of the staging.dir line written in copySamples, so the
        // staging folder also gets a space in its name.
        replace(settings, "staging\n", "staging dir\n");

        assertTrue(LPInstallerMain.install(zipPack("l10n_fr_v2.zip"), app, InstallType.UPGRADE));

        Properties merged = PropertiesUtils.loadProperties(toIFile(moduleKeys.toFile()));
        assertEquals("Application exemple v2", merged.get("Web.Header.Title"));
        assertEquals("Deconnexion", merged.get("Web.Header.Logout"));
        assertEquals("Fran\u00e7ais (France)", merged.get("Web.Language.Name"));
        assertFalse(Files.exists(module.resolve("l10n_fr")));
        // The tool got exactly two arguments: the module folder, then the staging folder.
        assertEquals(module + "\n" + tmp.resolve("staging dir") + "\n", read(Path.of(diffTool + ".args")));
    }

    @Test
    void displayKeysThatCannotBeLoadedFailTheUpgrade() throws Exception {
        assertTrue(LPInstallerMain.install(zipPack("l10n_fr.zip"), app, InstallType.INSTALL));
        replace(module.resolve("config/locale/fr_FR/display.properties"), "Fran\\u00e7ais", "Fran\\u00zais");
        replace(packDir.resolve("l10n_fr/config/locale/fr_FR/display.properties"),
                "Application exemple", "Application exemple v2");

        OverallResult result = runner(zipPack("l10n_fr_v2.zip"), InstallType.UPGRADE).execute();

        assertFalse(result.isSuccess());
        // The loader's message becomes the first error of MergeDisplayProperties.
        assertEquals("Malformed \\uxxxx encoding.",
                result.getResult(MergeDisplayProperties.class).getErrors().get(0).getMsg());
    }

    @Test
    void packEditOfAFileTheCustomerDeletedIsAConflict() throws Exception {
        // Only the step object is used: compare is called directly and the runner is never
        // executed.
        UpgradeBaseStep step = (UpgradeBaseStep) runner(zipPack("l10n_fr.zip"), InstallType.UPGRADE)
                .getStep(OpenDiffToolStep.class);
        IFile base = toIFile(write(tmp.resolve("base.txt"), "a").toFile());
        // Never written, so it serves as the customer's deleted copy.
        IFile deleted = toIFile(tmp.resolve("deleted.txt").toFile());

        // Base is "a", customer deleted, pack has "b": both sides acted, a conflict.
        assertEquals(ThreeWayDiffResult.CUSTOMER_DELETE_ELNOVIO_EDIT,
                step.compare(base, deleted, toIFile(write(tmp.resolve("edited.txt"), "b").toFile())));
        // Pack still has "a", unchanged from base, so only the customer's deletion counts.
        assertEquals(ThreeWayDiffResult.CUSTOMER_DELETE,
                step.compare(base, deleted, toIFile(write(tmp.resolve("same.txt"), "a").toFile())));
    }

    @Test
    void upgradeWithoutAnInstalledModuleIsRefused() throws Exception {
        // Nothing was installed first, so the already-installed check rejects the run.
        OverallResult result = runner(zipPack("l10n_fr.zip"), InstallType.UPGRADE).execute();

        assertFalse(result.isSuccess());
        assertEquals("The localized module cannot be found",
                result.getResult(ValidateModuleAlreadyInstalled.class).getErrors().get(0).getMsg());
    }
}
