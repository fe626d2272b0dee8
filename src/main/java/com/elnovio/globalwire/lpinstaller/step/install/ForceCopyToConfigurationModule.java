/*
 * Copies the files matched by wildcard patterns from the main app-localized module into the
 * configuration module, keeping each file's path relative to the module root. The patterns come
 * only from the assisted constructor; the injected no-argument constructor keeps the empty
 * default. execute adds a copy ChangeStep for each file copied and an error for each file that
 * fails, and generateChangeList returns the steps gathered so far, so it is only meaningful after
 * execute has run.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModule;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModuleFactory;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardInclusiveResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.WildcardResourceFilter;

import gw.fs.IFile;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ForceCopyToConfigurationModule extends AbstractStep {
    // by default this should not copy any files.
    private String[] _includeFiles = new String[0];
    @Inject private ModuleInstallerUtil moduleInstallerUtil;
    @Inject private AppLocalizedModuleFactory appLocalizedModuleFactory;
    @Inject
    private ConfigurationModule configModule;

    @Inject
    @AssistedInject
    private ForceCopyToConfigurationModule(){}

    @AssistedInject
    private ForceCopyToConfigurationModule(@Assisted String[] include){
        this();
        // Copying the array means later changes to the caller's array do not alter the patterns; a
        // null array throws NullPointerException here.
        _includeFiles = Arrays.copyOf(include, include.length);
    }

    @Override
    public String getName() {
        return "Force Copy Files to the Configuration Module";
    }

    @Override
    public List<ChangeStep> generateChangeList() {
        return _result.getSteps();
    }

    @Override
    public Result execute() {
        // The factory is called with false here, unlike MarkInstalled, which passes true.
        AppLocalizedModule appLocModule = appLocalizedModuleFactory.getMainModule(false).get();
        // The patterns are resolved against the main module's directory, so matched files and the
        // relative paths built from them share one root.
        WildcardResourceFilter _includeResourceFilter = new WildcardInclusiveResourceFilter(_includeFiles,
                appLocModule.getModuleIDirectory());
        List<IFile> includedFilesList = moduleInstallerUtil.getFileChildren(_includeResourceFilter);
        for(IFile file : includedFilesList){
            String relativePath = moduleInstallerUtil.generateRelativePath(file, appLocModule.getModuleIDirectory());
            IFile configFile = configModule.getFile(relativePath);
            try{
                // Each file gets its own try, so a failed copy is recorded and the loop goes on
                // with the next file; the copy step is added only after the copy returns.
                FileUtils.copyFile(file.toJavaFile(), configFile.toJavaFile());
                _result.addStep(ChangeStep.copy(file, configFile));
            } catch(Exception e){
                _result.addError(e.getMessage(), e);
            }
        }
        return _result;
    }

}
