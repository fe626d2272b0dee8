/*
 * Pairs each kind of step group with a fixed string returned by getName, e.g. PREINSTALL with
 * "pre_install_steps".
 */
package com.elnovio.globalwire.lpinstaller.step.common;

public enum StepType
{
  PREINSTALL( "pre_install_steps" ),
  INSTALL( "install_steps" ),
  UNINSTALL( "uninstall_steps" ),
  REVERT( "revert_steps" ),
  UPGRADE( "upgrade_steps" ),
  VERIFY( "verify_steps" );

  private String _name;

  StepType( String name )
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }
}
