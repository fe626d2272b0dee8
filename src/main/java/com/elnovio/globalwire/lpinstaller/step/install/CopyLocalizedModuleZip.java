/*
 * Puts the localization pack's module archive into the application at the injected original-pack
 * file location. execute first runs the module cleaner, then copies the pack's module path over
 * the target file. It records a copy step on success or an error on any exception.
 * generateChangeList hands back the steps recorded in the inherited _result.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModuleFactory;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.composite.ModuleCleaner;
import com.elnovio.globalwire.lpinstaller.module.annotation.OriginalLPFile;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class CopyLocalizedModuleZip extends AbstractStep
{
    @Inject
    private ModuleCleaner moduleCleaner;

    @Inject
    private LocalizedPack localizedPack;

    @Inject
    private AppLocalizedModuleFactory appLocalizedModuleFactory;

    @Inject
    @OriginalLPFile
    private IFile archivedInstallerZipFile;

    @Inject
    private ConfigurationModule configModule;


    @Override
    public String getName()
    {
      return "Copy the Localized Module Installer to the Application";
    }


    @Override
    public List<ChangeStep> generateChangeList()
    {
      return _result.getSteps();
    }

    @Override
    public Result execute()
    {

      // Runs before the copy whatever the copy's outcome, and nothing in _result records its
      // effect.
      moduleCleaner.clean();

      IDirectory localizedModuleZip = localizedPack.getModuleIDirectory();


      try
      {
        // REPLACE_EXISTING lets a rerun overwrite an earlier archive instead of failing with
        // FileAlreadyExistsException.
        Files.copy( localizedModuleZip.toJavaFile().toPath(),
                    archivedInstallerZipFile.toJavaFile().toPath(),
                    StandardCopyOption.REPLACE_EXISTING );

        ChangeStep step = ChangeStep.copy( localizedModuleZip,
                                        archivedInstallerZipFile );
        _result.addStep( step );
      }
      catch( Exception e )
      {
        // Catches every Exception, not just IOException, and keys the error to the source path.
        _result.addError( localizedModuleZip, e.toString(), e );
      }

      return _result;

    }
}
