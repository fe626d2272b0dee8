/*
 * Appends a project dependency block to build.gradle text held in memory, which is saved by the
 * inherited write.
 */
package com.elnovio.globalwire.lpinstaller.utils.gradle;

import java.io.IOException;
import java.nio.file.Path;

public class BuildGradle extends PlainTextFileBase {

    public BuildGradle(final Path buildGradlePath) throws IOException {
        super(buildGradlePath);
    }

    public void addDependency(final String moduleName) {
        // For moduleName "foo", each call appends a separate dependencies block holding compile
        // project(':modules:foo'), with %n giving platform line separators.
        final String strFormat = "%ndependencies {%n" +
                "  compile project(':modules:%s')%n}";
        final String newDependency = String.format(strFormat, moduleName);
        this.content += newDependency;
    }
}
