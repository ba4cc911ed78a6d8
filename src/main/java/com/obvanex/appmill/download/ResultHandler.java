/*
 * Runs on the main looper and turns posted TaskResult messages into task callbacks. Message what 1
 * delivers a result, 2 calls the task's onCancelled, and 3 calls the static empty hook. Any other
 * code is ignored.
 */
package com.obvanex.appmill.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResultHandler extends Handler
{
  @Override
  public final void handleMessage(Message paramMessage)
  {
    TaskResult localTaskResult = (TaskResult)paramMessage.obj;
    switch (paramMessage.what)
    {
    case 1:
      // Only the first result is passed on; TaskFuture wraps a single value.
      LoadTask.finish(localTaskResult.owner, localTaskResult.results[0]);
      break;
    case 2:
      localTaskResult.owner.onCancelled();
      break;
    case 3:
      // This branch does not call the task's own onCancelled override.
      LoadTask.onCancelledDefault();
      break;
    default:
      break;
    }
  }

  private ResultHandler()
  {
    super(Looper.getMainLooper());
  }

  ResultHandler(byte paramByte)
  {
    this();
  }
}
