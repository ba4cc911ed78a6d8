package com.obvanex.appmill.download;

import android.os.Process;

final class TaskWorker extends ParamsCallable
{
  final LoadTask owner;

  @Override
  public final Object call()
  {
    // Drops the worker to background priority before running doInBackground.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    return this.owner.doInBackground(this.params);
  }

  TaskWorker(LoadTask paramLoadTask)
  {
    super((byte)0);
    this.owner = paramLoadTask;
  }
}
