package com.elnovio.globalwire.lpinstaller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnovio.globalwire.lpinstaller.change.OverallResult;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.step.preinstall.ValidateModuleAlreadyInstalled;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class UpgradeTest extends SamplePackTestBase {

    @Test
    void upgradeMergesDisplayKeysAndResolvesConflictsAsConfigured() throws Exception {
        assertTrue(LPInstallerMain.install(zipPack("l10n_fr.zip"), app, InstallType.INSTALL));
        Path moduleKeys = module.resolve("config/locale/fr_FR/display.properties");
        replace(moduleKeys, "Se d\\u00e9connecter", "Deconnexion");
        replace(moduleKeys, "Fran\\u00e7ais", "Francais");
        Path packKeys = packDir.resolve("l10n_fr/config/locale/fr_FR/display.properties");
        replace(packKeys, "Application exemple", "Application exemple v2");
        replace(packKeys, "Fran\\u00e7ais", "Fran\\u00e7ais (France)");
        replace(app.resolve("modules/ant/upgrade.properties"), "=customer", "=elnovio");

        assertTrue(LPInstallerMain.install(zipPack("l10n_fr_v2.zip"), app, InstallType.UPGRADE));

        Properties merged = new Properties();
        try (Reader reader = Files.newBufferedReader(moduleKeys)) {
            merged.load(reader);
        }
        assertEquals("Application exemple v2", merged.get("Web.Header.Title"));
        assertEquals("Deconnexion", merged.get("Web.Header.Logout"));
        assertEquals("Fran\u00e7ais (France)", merged.get("Web.Language.Name"));
        assertFalse(Files.exists(module.resolve("l10n_fr")));
    }

    @Test
    void upgradeWithoutAnInstalledModuleIsRefused() throws Exception {
        OverallResult result = runner(zipPack("l10n_fr.zip"), InstallType.UPGRADE).execute();

        assertFalse(result.isSuccess());
        assertEquals("The localized module cannot be found",
                result.getResult(ValidateModuleAlreadyInstalled.class).getErrors().get(0).getMsg());
    }
}
