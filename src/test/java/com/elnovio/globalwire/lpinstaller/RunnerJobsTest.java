/*
 * Tests the runner's other entry points: running only chosen steps, loading every revert step and
 * reverting, a step class shipped in the pack's extra folder, validation of the step declarations
 * in installation.xml, and checksums. Each test builds its runner or utility on the sample pack
 * from the base class and checks files on disk or per-step results.
 */
package com.elnovio.globalwire.lpinstaller;

import static com.elnovio.globalwire.lpinstaller.utils.IResourceUtil.toIDirectory;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnovio.globalwire.lpinstaller.change.OverallResult;
import com.elnovio.globalwire.lpinstaller.step.StepRunner;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.step.preinstall.ArchiveConfigFiles;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.XMLUtil;
import com.elnovio.globalwire.lpinstaller.xml.step.MainStepNodeContainer;
import com.elnovio.globalwire.lpinstaller.xml.step.StepNode;

import gw.fs.IDirectory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

/**
 * The runner's public calls beside LPInstallerMain.install.
 */
class RunnerJobsTest extends SamplePackTestBase {

    @Test
    void chosenStepsRunAndAllRevertStepsUndoThem() throws Exception {
        String buildGradle = read(config.resolve("build.gradle"));
        StepRunner runner = runner(zipPack("l10n_fr.zip"), InstallType.INSTALL);

        // Only ArchiveConfigFiles runs, so no module folder is created. The three steps are the
        // three configuration files the sample pack asks to archive.
        OverallResult result = runner.runSteps(ArchiveConfigFiles.class);
        assertEquals(3, result.getResult(ArchiveConfigFiles.class).getSteps().size());
        assertFalse(Files.exists(module));

        // The file is changed after archiving, so a successful revert must bring back the archived
        // content.
        write(config.resolve("build.gradle"), "changed");
        runner.loadAllRevertSteps();
        assertTrue(runner.revert().isSuccess());
        assertEquals(buildGradle, read(config.resolve("build.gradle")));
    }

    @Test
    void revertWithoutAnArchiveIsAnError() throws Exception {
        StepRunner runner = runner(zipPack("l10n_fr.zip"), InstallType.INSTALL);
        // No step has run, so no archive exists and ArchiveConfigFiles reports it as missing.
        runner.loadAllRevertSteps();

        OverallResult result = runner.revert();

        assertFalse(result.isSuccess());
        assertEquals("The archive of the configuration files cannot be found",
                result.getResult(ArchiveConfigFiles.class).getErrors().get(0).getMsg());
    }

    @Test
    void stepShippedInThePackExtraFolderRuns() throws Exception {
        // The step injects the application root and creates a marker file, so the test can check
        // that the step ran.
        Path source = write(tmp.resolve("src/extra/WriteMarker.java"), String.join("\n",
                "package extra;",
                "import com.elnovio.globalwire.lpinstaller.change.*;",
                "import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerAppRootDir;",
                "public class WriteMarker extends com.elnovio.globalwire.lpinstaller.step.AbstractStep {",
                "  @com.google.inject.Inject @InstallerAppRootDir gw.fs.IDirectory appRoot;",
                "  public String getName() { return \"Write a marker\"; }",
                "  public java.util.List<ChangeStep> generateChangeList() { return _result.getSteps(); }",
                "  public Result execute() { appRoot.file(\"marker.txt\").create(); return _result; }",
                "}"));
        // A return value of 0 means the compile succeeded. The classes go into the pack's extra
        // folder, with the test classpath so the installer types resolve.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d",
                packDir.resolve("extra").toString(), "-cp", System.getProperty("java.class.path"),
                source.toString()));
        // The step is added last among the install steps, so it is zipped with the pack and runs
        // during the install.
        replace(packDir.resolve("installation.xml"), "</install_steps>",
                "<step class=\"extra.WriteMarker\"/></install_steps>");

        assertTrue(LPInstallerMain.install(zipPack("l10n_fr.zip"), app, InstallType.INSTALL));
        assertTrue(Files.exists(app.resolve("marker.txt")));
    }

    @Test
    void stepDeclarationsAreValidUnlessTheClassIsMisspelt() throws Exception {
        MainStepNodeContainer container = new XMLUtil().parseXMLFile(packDir.resolve("installation.xml"),
                MainStepNodeContainer.class);
        // Declarations from the pre-install, install and verify groups are checked together.
        List<StepNode> nodes = new ArrayList<>(container.getPreInstallStepGroup().getMainStepGroup().getSteps());
        nodes.addAll(container.getInstallStepGroup().getMainStepGroup().getSteps());
        nodes.addAll(container.getVerifyStepGroup().getMainStepGroup().getSteps());
        for (StepNode node : nodes) {
            assertTrue(node.isValid(), node.getClazzName());
        }

        StepNode misspelt = nodes.get(0);
        // Appending "s" gives a class name that does not resolve, so the first declaration becomes
        // invalid.
        misspelt.setClazzName(misspelt.getClazzName() + "s");
        assertFalse(misspelt.isValid());
    }

    @Test
    void checksumVerifiesUntilAFileChanges() throws Exception {
        ModuleInstallerUtil util = new ModuleInstallerUtil();
        IDirectory dir = toIDirectory(packDir.toFile());

        // The checksum is written first, so it verifies until a file under the folder changes.
        util.refreshChecksum(dir);
        assertTrue(util.verifyChecksum(dir, "checksum.fp"));

        write(packDir.resolve("l10n_fr/config/web/Header.txt"), "edited\n");
        assertFalse(util.verifyChecksum(dir, "checksum.fp"));
    }
}
