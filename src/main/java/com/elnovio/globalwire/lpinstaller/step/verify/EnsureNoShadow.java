package com.elnovio.globalwire.lpinstaller.step.verify;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.IResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardExclusiveResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.cfa.ModuleFileAccess;

import gw.fs.IDirectory;
import gw.fs.IFile;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Verification step: each file of the pack's module content that the exclude patterns do not
 * reject, and that a configuration file at the same relative path shadows, is an error in its
 * result. Only the pack's listing is read, so this works after the pack's zip has been closed.
 */
public class EnsureNoShadow extends AbstractStep
{
  private String _excludes[] = new String[]{};
  private IResourceFilter _resourceFilter = new WildcardExclusiveResourceFilter();

  @Inject  	private ModuleInstallerUtil moduleInstallerUtil;
  @Inject 	private LocalizedPack localizedPack;
  @Inject 	private ModuleFileAccess mfa;
  private static final String SHADOW_ERROR = "{0} is shadowed by the file {1}";

  @Inject @AssistedInject
  public EnsureNoShadow()
  {
	    super();
  }
  
  @AssistedInject
  public EnsureNoShadow(@Assisted String[] excludes)
  {
	this();
    // Keeps a private copy, so later changes to the caller's array do not alter the stored
    // excludes. A null array throws NullPointerException here.
    _excludes = Arrays.copyOf(excludes, excludes.length);
    _resourceFilter = new WildcardExclusiveResourceFilter(excludes);
  }
  
	/**
	 * Provide a default name that will be used to describe the step
	 */
	@Override
	public String getName() {return "Ensure No Files Shadowed";}
	

	@Override
	public List<ChangeStep> generateChangeList() {return _result.getSteps();}

	/**
	 * execute() should generate the change steps and place them in the result object.
	 */
	@Override
	public Result execute()
	{
		IDirectory contentDir = localizedPack.getModuleContentIDirectory();
		for(IFile file : moduleInstallerUtil.getFileChildren(contentDir, _resourceFilter)){
			IFile shadowedFile = mfa.getShadowFileInConfiguration(moduleInstallerUtil.generateRelativePath(file, contentDir));
			if (shadowedFile != null){
				_result.addError(shadowedFile, MessageFormat.format(SHADOW_ERROR,
					file.getPath().getPathString(), shadowedFile.getPath().getPathString()));
			}
		}
		return _result;
	}
}
