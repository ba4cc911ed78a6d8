/*
 * Lifecycle states of a LoadTask: PENDING, RUNNING, FINISHED.
 */
package com.obvanex.appmill.download;

public enum TaskStatus
{
  PENDING,
  RUNNING,
  FINISHED
}
