/*
 * Reads the configuration pom, the pack's own pom node and the root pom, then changes both target
 * poms in memory before opening either file. The root pom gets the module path "modules/" plus the
 * pack's artifactId, so an artifactId of "lp-xx" becomes "modules/lp-xx". The two files are
 * written in separate try blocks, so a failure on the configuration pom does not stop the root pom
 * from being written. Each file gets its own patch step or error.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerAppRootDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerConfigDir;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.xml.pom.PomModule;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.OutputStream;
import java.util.List;

/**
 * Adds the localization module as a dependency in the Configuration's pom.xml
 * and as a module in the root pom.xml.
 */
public class ModifyConfigurationModuleDependency extends AbstractStep {

    @Inject private LocalizedPack localizedPack;
    @Inject @InstallerConfigDir private IDirectory configDir;
    @Inject @InstallerAppRootDir private IDirectory appRootDir;

    @Override
    public String getName() {
        return "Modify Configuration Module Dependencies";
    }

    @Override
    public List<ChangeStep> generateChangeList() {
        return _result.getSteps();
    }

    @Override
    public Result execute() {
        IFile moduleFile = configDir.file("pom.xml");
        IFile rootPomFile = appRootDir.file("pom.xml");

        PomModule configPom = new PomModule(moduleFile.toJavaFile());
        PomModule modulePom = localizedPack.getModuleXmlNode();
        PomModule rootPom = new PomModule(rootPomFile.toJavaFile());

        // Both changes are made before any output stream opens, so a parse or build failure here
        // throws out of execute before either file is touched.
        configPom.addOrRefreshDependency(modulePom.getAsDependency());
        rootPom.addOrRefreshModule("modules/"+modulePom.getArtifactId());
        try(OutputStream customerModuleOs = moduleFile.openOutputStream()) {
            configPom.write(customerModuleOs);
            // The patch step is recorded only once the pom has been written without an exception.
            _result.addStep(ChangeStep.patch(moduleFile));
        } catch(Exception e) {
            _result.addError(moduleFile, e.getMessage(), e);
        }
        try(OutputStream rootModuleOs = rootPomFile.openOutputStream()) {
            rootPom.write(rootModuleOs);
            _result.addStep(ChangeStep.patch(rootPomFile));
        } catch(Exception e) {
            _result.addError(rootPomFile, e.getMessage(), e);
        }
        return _result;
    }
}
