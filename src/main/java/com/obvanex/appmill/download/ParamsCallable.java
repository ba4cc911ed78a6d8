/*
 * Callable base that carries the execute arguments to the worker.
 */
package com.obvanex.appmill.download;

import java.util.concurrent.Callable;

abstract class ParamsCallable
  implements Callable
{
  Object[] params;

  private ParamsCallable()
  {
  }

  ParamsCallable(byte paramByte)
  {
    this();
  }
}
