/*
 * Completion hook that hands the worker's outcome to the UI thread. When the future finishes, done
 * reads the result and posts message 1 with it, or message 3 if the task was cancelled. A failure
 * in doInBackground is rethrown here, and no message is posted for it.
 */
package com.obvanex.appmill.download;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask
{
  final LoadTask owner;

  @Override
  protected final void done()
  {
    Object localObject = null;
    try
    {
      // get does not block here because done runs only after the future has completed.
      localObject = get();
    }
    catch (InterruptedException localInterruptedException)
    {
      // After an interrupt the result stays null and is still posted as a normal result.
      Log.w("AsyncTask", localInterruptedException);
    }
    catch (ExecutionException localExecutionException)
    {
      // Rethrown on the pool thread; the listener is never called for this task.
      throw new RuntimeException("An error occured while executing doInBackground()", localExecutionException.getCause());
    }
    catch (CancellationException localCancellationException)
    {
      // A cancelled task gets message 3, which calls the static hook rather than the task's
      // onCancelled.
      LoadTask.uiHandler.obtainMessage(3, new TaskResult(this.owner, (Object[])null)).sendToTarget();
      return;
    }
    catch (Throwable localThrowable)
    {
      throw new RuntimeException("An error occured while executing doInBackground()", localThrowable);
    }
    LoadTask.uiHandler.obtainMessage(1, new TaskResult(this.owner, localObject)).sendToTarget();
  }

  TaskFuture(LoadTask paramLoadTask, Callable paramCallable)
  {
    super(paramCallable);
    this.owner = paramLoadTask;
  }
}
