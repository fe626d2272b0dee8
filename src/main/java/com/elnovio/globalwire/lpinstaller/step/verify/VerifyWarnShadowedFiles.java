/*
 * Checks the files a language pack's main localized module selects through the include patterns
 * against the configuration, reporting each configuration file that shadows one with different
 * content. execute() builds an inclusive wildcard filter rooted at the main module's directory and
 * walks the matching files. For each file it turns the path into one relative to that root, asks
 * ModuleFileAccess for a configuration file at that path, and compares the two by content. A
 * differing shadow becomes an error when the configuration marks the path as OOTB, otherwise a
 * warning. The configuration's zips are opened before the walk and closed after it.
 */
package com.elnovio.globalwire.lpinstaller.step.verify;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModule;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModuleFactory;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerLocPackName;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardInclusiveResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.WildcardResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.cfa.ModuleFileAccess;

import gw.fs.IFile;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class VerifyWarnShadowedFiles extends AbstractStep
{
	@Inject	private AppLocalizedModuleFactory appLocalizedModuleFactory;
	@Inject private ConfigurationModule configModule;
	@Inject @InstallerLocPackName private String locModuleName;
  	@Inject private ModuleInstallerUtil moduleInstallerUtil;
  	@Inject private ModuleFileAccess mfa;
  	/**
  	 * Stays empty when the no-argument constructor is used; the assisted constructor stores a copy
  	 * of the caller's array, so later changes to that array do not alter this step.
  	 */
  	private String _includeFiles[] = new String[]{};
  	private static final String SHADOW_ERROR = "{0} is shadowed by the file {1}";
  
  @Inject @AssistedInject	private VerifyWarnShadowedFiles() {}
  
  @AssistedInject private VerifyWarnShadowedFiles(@Assisted String[] include)
  {
	this();
    _includeFiles = Arrays.copyOf(include, include.length);
  }
  
	/**
	 * Provide a default name that will be used to describe the step
	 */
	@Override
	public String getName() {return "Verify nothing is shadowed by OOTB files in configuration";}
	

	@Override
	public List<ChangeStep> generateChangeList() {return _result.getSteps();}

	/**
	 * execute() should generate the change steps and place them in the result object.
	 */
	@Override
	public Result execute()
	{
		AppLocalizedModule appLocModule = appLocalizedModuleFactory.getMainModule(true).get();
		// Reference modules are set from the pack's module name before all configuration zips are
		// opened, so the lookups and file reads in the loop run with the zips open until
		// closeAllZips below.
		configModule.autoSetReferenceModules( locModuleName );
		configModule.openAllZips();
		
			WildcardResourceFilter _includeResourceFilter = new WildcardInclusiveResourceFilter(_includeFiles, appLocModule.getModuleIDirectory());
			
			List<IFile> includedFilesList = moduleInstallerUtil.getFileChildren(_includeResourceFilter);
			for(IFile file : includedFilesList){
				String relativePath = moduleInstallerUtil.generateRelativePath(file,appLocModule.getModuleIDirectory());
				IFile shadowedFile = mfa.getShadowFileInConfiguration(relativePath);
				if (shadowedFile!=null){
					try {
						// A shadowing file with identical bytes is not reported; only content that
						// differs leads to an error or a warning.
						if (!FileUtils.contentEquals(file.toJavaFile(), shadowedFile.toJavaFile())){
							// An OOTB path means the pack's file was meant to replace it, so this
							// is an error; any other shadowing file is only a warning.
							if(configModule.isOOTB(relativePath)){
								_result.addError(shadowedFile,"The file should be overwritten by the files in language pack");
							}
							else{
								_result.addWarning(
									MessageFormat.format(
										SHADOW_ERROR, 
										file.getPath().getPathString(), 
										shadowedFile.getPath().getPathString()
									),
									shadowedFile
								);
							}
						}
					} catch (Exception e) {
						// A failure while comparing one pair is recorded as an error with its
						// exception, and the loop goes on to the next file.
						_result.addError(e.getMessage(), e);
					}
				}
			}
		
		configModule.closeAllZips();
		
		return _result;
	}
}
