/*
 * Maps each install type to its step file name and parses type names, either strictly or into an
 * Optional.
 */
package com.elnovio.globalwire.lpinstaller.step.common;

import com.google.common.base.Optional;

public enum InstallType
{
  INSTALL( "installation.xml" ),
  UNINSTALL( "uninstall.xml" ),
  UPGRADE( "upgrade.xml" );

  private String _stepFile;

  InstallType( String file )
  {
    _stepFile = file;
  }

  public String getStepFile()
  {
    return _stepFile;
  }

  /**
   * Upper-cases the input first, so "Install" gives INSTALL; an unknown name throws
   * IllegalArgumentException from valueOf.
   */
  public static InstallType fromString( String type )
  {
    //all values have upper case according to java naming convention
    return InstallType.valueOf( type.toUpperCase() );
  }

  /**
   * Only all-lower-case input matches: "upgrade" gives UPGRADE, while "Upgrade" or null gives
   * absent.
   */
  public static Optional<InstallType> safeValueOf( String installTypeStr )
  {
    InstallType matchedInstallType = null;
    for( InstallType installType : values() )
    {
      if( installType.toString().toLowerCase().equals( installTypeStr ) )
      {
        matchedInstallType = installType;
      }
    }
    return Optional.fromNullable( matchedInstallType );
  }
}
