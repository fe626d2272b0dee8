/*
 * Writes a fixed IntelliJ IDEA module file for the localized pack into that pack's folder under
 * the installer modules root. The file is named after the pack, so a pack named "xx" produces
 * modulesRoot/xx/xx.iml. The content never varies: it marks config, generated and gsrc as source
 * folders and gtest as a test folder, excludes target, and adds a library jar at
 * ../../lib/gsrc.internal.jar relative to the module folder. Any failure while writing becomes an
 * error on the result rather than an exception.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerModulesRootDir;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

public class GenerateIDEAIml  extends AbstractStep {

    @Inject private LocalizedPack localizedPack;
    @Inject @InstallerModulesRootDir private IDirectory modulesRoot;
    /**
     * The only placeholder is IDEA's own $MODULE_DIR$ macro, which IDEA expands to the folder
     * holding the .iml file, so the same text suits every pack without substitution.
     */
    private static String IML_TEMPLATE = "" +
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<module org.jetbrains.idea.maven.project.MavenProjectsManager.isMavenModule=\"false\"" +
            " type=\"JAVA_MODULE\" version=\"4\">\n" +
            "  <component name=\"NewModuleRootManager\" inherit-compiler-output=\"false\">\n" +
            "    <output url=\"file://$MODULE_DIR$/target/classes\" />\n" +
            "    <output-test url=\"file://$MODULE_DIR$/target/test-classes\" />\n" +
            "    <content url=\"file://$MODULE_DIR$\">\n" +
            "      <sourceFolder url=\"file://$MODULE_DIR$/config\" isTestSource=\"false\" />\n" +
            "      <sourceFolder url=\"file://$MODULE_DIR$/generated\" isTestSource=\"false\" />\n" +
            "      <sourceFolder url=\"file://$MODULE_DIR$/gsrc\" isTestSource=\"false\" />\n" +
            "      <sourceFolder url=\"file://$MODULE_DIR$/gtest\" isTestSource=\"true\" />\n" +
            "      <excludeFolder url=\"file://$MODULE_DIR$/target\" />\n" +
            "    </content>\n" +
            "    <orderEntry type=\"inheritedJdk\" />\n" +
            "    <orderEntry type=\"sourceFolder\" forTests=\"false\" />\n" +
            "    <orderEntry type=\"module-library\">\n" +
            "      <library>\n" +
            "        <CLASSES>\n" +
            "          <root url=\"jar://$MODULE_DIR$/../../lib/gsrc.internal.jar!/\" />\n" +
            "        </CLASSES>\n" +
            "        <JAVADOC />\n" +
            "        <SOURCES />\n" +
            "      </library>\n" +
            "    </orderEntry>\n" +
            "  </component>\n" +
            "</module>\n";

    @Override
    public String getName() {
        return "Generate IDEA IML Project Files";
    }

    @Override
    public List<ChangeStep> generateChangeList() {
        return _result.getSteps();
    }

    @Override
    public Result execute() {
        String moduleName = localizedPack.getName();
        // The module folder and the file name both come from the pack name, which ties the .iml to
        // the folder that ModifyConfigurationModuleDependency registers as a module.
        IDirectory newModule = modulesRoot.dir(moduleName);
        IFile moduleIml = newModule.file(moduleName + ".iml");
        try(OutputStream os = moduleIml.openOutputStream();){
            // The bytes are encoded as UTF-8 to match the encoding stated in the template's XML
            // declaration.
            os.write(IML_TEMPLATE.getBytes(Charset.forName("UTF-8")));
            // Recorded only once the file is written.
            _result.addStep(ChangeStep.create(moduleIml));
        } catch(Exception e){
            // The error is recorded against the module folder, not against the .iml file.
            _result.addError(newModule, e.getMessage(), e);
        }
        return _result;
    }
}
