/*
 * Registers the localization pack as a Gradle module of the application and adds it as a
 * dependency of the configuration module. execute edits settings.gradle under the application
 * root, then the configuration module's build.gradle. It records a patch step for each edit that
 * completes and an error for each that fails. generateChangeList returns the steps gathered in the
 * inherited _result.
 */
package com.elnovio.globalwire.lpinstaller.step.install;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerAppRootDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerLocPackName;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.gradle.SettingsGradle;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.io.IOException;
import java.util.List;

public class AddLocalizedGradleModule extends AbstractStep
{

  @Inject
  private ConfigurationModule configModule;
  @Inject
  @InstallerAppRootDir
  private IDirectory appRootDir;
  @Inject
  @InstallerLocPackName
  private String locPackName;

  @Override
  public String getName()
  {
    return "Modify Gradle Dependencies for Localized Module ";
  }

  @Override
  public List<ChangeStep> generateChangeList()
  {
    return _result.getSteps();
  }

  @Override
  public Result execute()
  {
    //add the localized module name to settings.gradle
    IFile settingsGradleIFile = appRootDir.file("settings.gradle");
    // The two edits sit in separate try blocks, so a failure on settings.gradle is recorded and
    // the build.gradle edit still runs.
    try
    {
      SettingsGradle settingsGradle = new SettingsGradle( settingsGradleIFile.toJavaFile().toPath() );
      settingsGradle.addModule( locPackName );
      settingsGradle.write();
      // Recorded only after write returns, so a failed write leaves no patch step.
      _result.addStep( ChangeStep.patch( settingsGradleIFile  ));
    }
    catch( IOException e )
    {
      _result.addError( settingsGradleIFile, "failed to update settings.gradle", e );
    }

    // add the dependency to the config module
    try
    {
      configModule.writeBuildGradleDependency( locPackName );
      _result.addStep( ChangeStep.patch( configModule.getBuildGradleIFile() ));
    }
    catch( IOException e )
    {
      _result.addError( configModule.getBuildGradleIFile(), "failed to update build.gradle in the configuration module", e );
    }

    return _result;
  }


}
