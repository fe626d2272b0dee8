/*
 * Looks up the main app-localized module with the factory flag set to true, writes INSTALLED into
 * its install status and records a patch step for its metadata XML. Any exception thrown during
 * that work, including a failed argument check, becomes an error on the result, and the step still
 * returns normally.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModule;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModuleFactory;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.xml.metadata.MetadataNode;

import java.util.List;

/**
 * Changes the install status of the localized module and updates the metadata file.
 */
public class MarkInstalled extends AbstractStep {
    @Inject private AppLocalizedModuleFactory appLocalizedModuleFactory;

    @Override
    public String getName() {
        return "Mark the localized module as installed";
    }

    @Override
    public List<ChangeStep> generateChangeList() {
        return _result.getSteps();
    }

    @Override
    public Result execute() {
        AppLocalizedModule appLocModule = appLocalizedModuleFactory.getMainModule(true).get();
        try {
            Preconditions.checkArgument(appLocModule != null);
            appLocModule.writeInstallStatus(MetadataNode.InstallStatus.INSTALLED);
            // The patch step is added only after writeInstallStatus returns, so a failed write
            // leaves no step behind.
            _result.addStep(ChangeStep.patch(appLocModule.getMetadataXml()));
        } catch(Exception e){
            _result.addError(e.getMessage(), e);
        }
        return _result;
    }
}
