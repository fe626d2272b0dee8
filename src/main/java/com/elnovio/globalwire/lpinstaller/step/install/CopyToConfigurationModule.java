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
import com.elnovio.globalwire.lpinstaller.utils.cfa.ModuleFileAccess;

import gw.fs.IFile;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Copy a group of files from the localized module to the configuration module.
 * Only files that are still OOTB (out-of-the-box) in the configuration module are overwritten.
 */
public class CopyToConfigurationModule extends AbstractStep
{
  /*
   * Filter specific files to copy over
   * Specified as a wildcard matcher against relative path from root of zip
   */
  private String[] _includeFiles = new String[0];

  @Inject
  private AppLocalizedModuleFactory appLocalizedModuleFactory;

  @Inject
  private ModuleInstallerUtil moduleInstallerUtil;

  @Inject
  private ModuleFileAccess mfa;

  @Inject
  private ConfigurationModule configModule;


  /**
   * With this constructor _includeFiles stays the empty array.
   */
  @Inject
  @AssistedInject
  private CopyToConfigurationModule()
  {
  }

  @AssistedInject
  private CopyToConfigurationModule( @Assisted String[] include)
  {
    this();
    // Copied so later changes to the caller's array do not change which files this step selects; a
    // null array throws here.
    _includeFiles = Arrays.copyOf( include, include.length );
  }

  @Override
  public String getName()
  {
    return "Copy Files to the Configuration Module";
  }


  @Override
  public List<ChangeStep> generateChangeList()
  {
    return _result.getSteps();
  }

  @Override
  public Result execute()
  {
    // get() fails rather than yielding null when no main module is available.
    final AppLocalizedModule appLocModule = appLocalizedModuleFactory.getMainModule( true ).get();

    WildcardResourceFilter _includeResourceFilter = new WildcardInclusiveResourceFilter( _includeFiles, appLocModule.getModuleIDirectory() );

    //only processes the ones present in the zip file
    List<IFile> includedFilesList = moduleInstallerUtil.getFileChildren( _includeResourceFilter );

    //get the file in the configuration module
    for( IFile file : includedFilesList )
    {
      // This path, relative to the localized module root, keys both the configuration file lookup
      // and the OOTB check.
      String relativePath = moduleInstallerUtil.generateRelativePath( file, appLocModule.getModuleIDirectory() );

      IFile configFile = mfa.getShadowFileInConfiguration( relativePath );

      // Files with no counterpart in the configuration are skipped, never created.
      if( configFile != null )
      {
        try
        {
          //only overwrite the file if it is still OOTB
          if( configModule.isOOTB( relativePath ) )
          {
            //copy
            FileUtils.copyFile( file.toJavaFile(), configFile.toJavaFile() );
            _result.addStep( ChangeStep.copy( file, configFile ));
          }
        }
        catch( Exception e )
        {
            // A failure on one file is recorded and the loop goes on with the remaining files.
            _result.addError( e.getMessage(), e);
        }
      }
    }

    return _result;
  }
}
