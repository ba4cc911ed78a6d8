package com.obvanex.appmill.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of LoadTask's pool "LoadTask #n".
 */
final class TaskThreadFactory implements ThreadFactory
{
  private final AtomicInteger counter = new AtomicInteger(1);

  @Override
  public final Thread newThread(Runnable paramRunnable)
  {
    return new Thread(paramRunnable, "LoadTask #" + this.counter.getAndIncrement());
  }
}
