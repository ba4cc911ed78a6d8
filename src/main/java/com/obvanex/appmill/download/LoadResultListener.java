/*
 * Receives a load result together with the caller's tag.
 */
package com.obvanex.appmill.download;

public abstract interface LoadResultListener
{
  public abstract void onResult(Object paramObject1, Object paramObject2);
}
