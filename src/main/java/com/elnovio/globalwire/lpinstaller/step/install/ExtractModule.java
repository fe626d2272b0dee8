/*
 * Unpacks the localization pack's module folder into the installer modules root. execute creates
 * the target directory named after the pack. It then copies every file found under the pack's
 * folder of that name to the same relative place. One extract step for the whole folder is
 * recorded, and only when _result holds no error afterwards.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerModulesRootDir;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ExtractModule extends AbstractStep
{
    @Inject
    private LocalizedPack localizedPack;

    @Inject
    @InstallerModulesRootDir
    private IDirectory modulesRoot;


    @Inject
    ModuleInstallerUtil moduleInstallerUtil;

    @Override
    public String getName()
    {
      return "Extract Module to the Application";
    }


    @Override
    public List<ChangeStep> generateChangeList()
    {
      return _result.getSteps();
    }

    @Override
    public Result execute()
    {
      //let's create directory,
      String moduleName = localizedPack.getName();

      IDirectory newModuleDir = modulesRoot.dir( moduleName );
      modulesRoot.dir( moduleName ).create();


      IDirectory moduleInZipIDir = localizedPack.getModuleIDirectory().dir( moduleName );


      final List<IFile> fileList = moduleInstallerUtil.getFileChildren( moduleInZipIDir );

      for( IFile file : fileList )
      {
        // The path is taken relative to getModuleIDirectory(), the parent of moduleInZipIDir, so
        // it keeps the module-name segment: <pack>/<name>/a/b.txt becomes
        // modulesRoot/<name>/a/b.txt, inside newModuleDir.
        String relPath = moduleInstallerUtil.generateRelativePath( file, localizedPack.getModuleIDirectory()  );

        IFile targetFile = modulesRoot.file( relPath );
        // Creates missing parent folders before the output stream opens for a nested file.
        targetFile.getParent().toJavaFile().mkdirs();

        try( InputStream in = file.openInputStream();
             OutputStream out = targetFile.openOutputStream();
          )
        {
          IOUtils.copy( in, out);
        }
        catch( Exception e )
        {
          // A failed file is logged by message only and the loop goes on, so the other files are
          // still copied.
          _result.addError( e.toString() );
        }

      }

      if(!_result.hasError())
      {
        ChangeStep step = ChangeStep.extract( moduleInZipIDir, newModuleDir );
        _result.addStep( step );
      }


      return _result;
    }
}
