/*
 * Receives the string result of ResolveUrlTask, null on failure.
 */
package com.obvanex.util;

public abstract interface ResultCallback
{
  public abstract void onResult(String paramString);
}
