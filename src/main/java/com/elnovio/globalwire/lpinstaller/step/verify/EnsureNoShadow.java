package com.elnovio.globalwire.lpinstaller.step.verify;

import com.google.inject.Inject;
import com.elnovio.globalwire.lpinstaller.change.ChangeStep;
import com.elnovio.globalwire.lpinstaller.change.Result;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.step.AbstractStep;
import com.elnovio.globalwire.lpinstaller.utils.IResourceFilter;
import com.elnovio.globalwire.lpinstaller.utils.ModuleInstallerUtil;
import com.elnovio.globalwire.lpinstaller.utils.WildcardExclusiveResourceFilter;

import java.util.Arrays;
import java.util.List;

/**
 * Verification step whose execute() returns the inherited result unchanged; generateChangeList()
 * reports whatever steps that result already holds.
 */
public class EnsureNoShadow extends AbstractStep
{
  private String _excludes[] = new String[]{};
  private IResourceFilter _resourceFilter;

  @Inject  	private ModuleInstallerUtil moduleInstallerUtil;
  @Inject 	private LocalizedPack localizedPack;
  private static final String SHADOW_ERROR = "{0} is shadowed by the file {1}";

  public EnsureNoShadow()
  {
	    super();
  }
  
  public EnsureNoShadow(String[] excludes)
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
	public Result execute() {return _result;}
}
