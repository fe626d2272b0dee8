/*
 * Appends module include lines to settings.gradle text held in memory until write is called.
 */
package com.elnovio.globalwire.lpinstaller.utils.gradle;

import java.io.IOException;
import java.nio.file.Path;

public class SettingsGradle extends PlainTextFileBase {
    private static String LINE_SEPARATOR = System.getProperty("line.separator");

    public SettingsGradle(final Path settingsGradlePath) throws IOException {
        super(settingsGradlePath);
    }

    public void addModule(final String moduleName) {
        // moduleName "foo" adds the line include ':modules:foo'. Repeated calls add duplicate
        // lines.
        this.content += LINE_SEPARATOR + "include ':modules:" + moduleName + "'";
    }

}
