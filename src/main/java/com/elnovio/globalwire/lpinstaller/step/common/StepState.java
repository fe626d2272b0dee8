/*
 * Lists the states a step can be in, including finished and failed.
 */
package com.elnovio.globalwire.lpinstaller.step.common;

public enum StepState
{
  NOT_READY,
  READY,
  RUNNING,
  FINISHED,
  FAILED
}
