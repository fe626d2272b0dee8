/*
 * Copies the localization pack's metadata.xml into the pack's module directory under the installer
 * modules root. execute requires that directory to exist already, as ExtractModule creates it, so
 * that step has to run first; otherwise only an error is recorded. The copy overwrites any
 * metadata.xml already there. generateChangeList returns the steps in the inherited _result.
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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CopyMetaDataXML extends AbstractStep
{
    @Inject
    private LocalizedPack localizedPack;

    @Inject
    @InstallerModulesRootDir
    private IDirectory modulesRoot;

    private static final String METADATA_XML = "metadata.xml";

    @Override
    public String getName()
    {
      return "Copy "+ METADATA_XML +" to the application";
    }


    @Override
    public List<ChangeStep> generateChangeList()
    {
      return _result.getSteps();
    }

    @Override
    public Result execute()
    {
      String moduleName = localizedPack.getName();
      // The target directory is named after the pack, giving modulesRoot/<pack name>/metadata.xml.
      IDirectory newModuleDir = modulesRoot.dir( moduleName );

      if( !newModuleDir.exists() )
      {
        _result.addError( newModuleDir, "The " + "localized module in application should exist");
      }
      else
      {
        IFile appMetaDataXML = newModuleDir.file( METADATA_XML );
        IFile langMetadataXML = localizedPack.getMetadataXml();
        // Both streams close when the block ends, even after a failed copy; a copy step is
        // recorded only when IOUtils.copy completes.
        try( InputStream in = langMetadataXML.openInputStream();
             OutputStream out = appMetaDataXML.openOutputStream())
        {
          IOUtils.copy( in, out);
          _result.addStep( ChangeStep.copy( langMetadataXML, appMetaDataXML ) );
        }
        catch( IOException e )
        {
          _result.addError( langMetadataXML, e.getMessage(), e );
        }
      }

      return _result;
    }
}
