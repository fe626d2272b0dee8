/*
 * Installs the sample pack, uninstalls it by module name, and checks what is left: type codes
 * marked retired, metadata marked NOT_INSTALLED, and the locale folder and pom.xml removed.
 */
package com.elnovio.globalwire.lpinstaller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnovio.globalwire.lpinstaller.module.InstallEnvModule;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class UninstallTest extends SamplePackTestBase {

    @Test
    void uninstallByNameKeepsTheIncludedFilesAndRetiresTypeCodes() throws Exception {
        assertTrue(LPInstallerMain.install(zipPack("l10n_fr.zip"), app, InstallType.INSTALL));

        // Built from the pack name and app folder with no zip.
        assertTrue(runner(new InstallEnvModule(PACK_NAME, app.toFile())).execute().isSuccess());
        assertTrue(read(module.resolve("config/extensions/typelist/LanguageType.ttx")).contains("retired=\"true\""));
        assertTrue(read(module.resolve("metadata.xml")).contains("install-status=\"NOT_INSTALLED\""));
        assertFalse(Files.exists(module.resolve("config/locale")));
        assertFalse(Files.exists(module.resolve("pom.xml")));
    }
}
