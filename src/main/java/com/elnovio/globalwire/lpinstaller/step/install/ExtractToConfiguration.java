/*
 * Extracts the localization pack's module content into the configuration module, mapping each file
 * to the same relative path there. English display-key property files are merged key by key rather
 * than copied. Other files pass a case-insensitive wildcard exclude filter. Those whose target
 * already exists but is no longer OOTB, or whose OOTB check fails, are marked for the staging
 * directory. Errors go to the inherited _result without stopping the walk.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.module.annotation.StagingDir;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.IResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardExclusiveResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.properties.PropertiesUtils;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOCase;

public class ExtractToConfiguration extends AbstractStep
{
  /**
   * Matched against the target file name ignoring case, at any depth in the module content.
   */
  private final String ENGLISH_DISPLAY_KEY_FILE = "display_en_US.properties";

  private String[] excludeFiles;

  @Inject
  private LocalizedPack localizedPack;

  @Inject
  private ConfigurationModule configModule;

  @Inject
  private ModuleInstallerUtil moduleInstallerUtil;

  @Inject
  @StagingDir
  private IDirectory stagingDir;

  @Inject
  @AssistedInject
  private ExtractToConfiguration()
  {
  }

  @AssistedInject
  /**
   * excludeFiles are simple wildcard patterns to check against paths of the files to extract.
   */
  private ExtractToConfiguration( @Assisted String[] excludeFiles )
  {
    this();
    // The caller's array is kept as is; with the no-argument constructor it stays null.
    this.excludeFiles = excludeFiles;
  }

  @Override
  public String getName()
  {
    return "Extract Module to Configuration module";
  }


  @Override
  public List<ChangeStep> generateChangeList()
  {
    return _result.getSteps();
  }

  @Override
  public Result execute()
  {
    //extract files from the zip file to configuration module, excluding matching files
    IDirectory moduleInZipIDir = localizedPack.getModuleContentIDirectory();
    // Patterns match paths case-insensitively; a file the filter does not accept is skipped below.
    IResourceFilter excludeFilter = new WildcardExclusiveResourceFilter( excludeFiles, IOCase.INSENSITIVE, moduleInZipIDir );

    IDirectory configIDir = configModule.getModuleIDirectory();
    final List<IFile> fileList = moduleInstallerUtil.getFileChildren( moduleInZipIDir );

    for( IFile file : fileList )
    {
      String relPath = moduleInstallerUtil.generateRelativePath( file, moduleInZipIDir );

      IFile targetFile = configIDir.file( relPath );

      //modify the display key configuration file
      if( targetFile.getName().equalsIgnoreCase( ENGLISH_DISPLAY_KEY_FILE ) )
      {
        // Makes the parent folders a new target needs before the keys are merged into it.
        if( !targetFile.exists() )
        {
          targetFile.toJavaFile().getParentFile().mkdirs();
        }

        try
        {
          // The display file takes this branch before the exclude check, so it is merged even when
          // its path matches an exclude pattern.
          PropertiesUtils.addPropertyKeys( file, targetFile );
          //showing null as source file, because the current file is not a simple copy
          _result.addStep( ChangeStep.merge( null, targetFile ) );
        }
        catch( IOException e )
        {
          _result.addError( e.toString() );
        }
      }
      else
      {
        //exclude files
        if( excludeFilter != null )
        {
          if( !excludeFilter.accept( file ) )
          {
            //exclude this file
            continue;
          }
        }

        // Stays false when the target is missing, so new files go straight into the configuration
        // module.
        boolean toStaging = false;
        if( targetFile.exists() )
        {
          try
          {
            if( !configModule.isOOTB( relPath ) )
            {
              //send to staging
              toStaging = true;
            }
          }
          catch( IOException e )
          {
            // If the OOTB check fails, the error is recorded and the file goes to staging.
            _result.addError( e.toString() );
            toStaging = true;
          }
        }

        // Built from the same relative path, e.g. config/a.xml gives <staging>/config/a.xml.
        IFile stagingTargetFile = stagingDir.file( relPath );

        // copyFile, inherited from AbstractStep, receives both destinations, the toStaging flag
        // and a reason text.
        copyFile( file, targetFile, stagingTargetFile, toStaging, "File exists and modified" );
      }
    }
    return _result;
  }

}
