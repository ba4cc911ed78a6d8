/*
 * A one-shot background task modeled on AsyncTask. execute runs onPreExecute on the caller's
 * thread, stores the arguments in the worker and submits the future to a shared pool. The worker
 * calls doInBackground, and TaskFuture posts the outcome to a main-thread handler. The handler
 * calls finish, which runs onPostExecute and marks the task FINISHED.
 */
package com.obvanex.appmill.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class LoadTask
{
  private static final ThreadFactory threadFactory = new TaskThreadFactory();
  private static final BlockingQueue workQueue = new LinkedBlockingQueue();
  /**
   * The work queue is unbounded, so the pool keeps its 5 core threads; more tasks wait in the
   * queue instead of adding threads up to 128.
   */
  private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 128, 5L, TimeUnit.SECONDS, workQueue, threadFactory);
  /**
   * The handler is bound to the main looper, so callbacks run on the UI thread.
   */
  static final ResultHandler uiHandler = new ResultHandler((byte)0);
  private final FutureTask future;
  /**
   * Volatile because execute writes it on the calling thread and finish writes it on the UI
   * thread.
   */
  volatile TaskStatus status = TaskStatus.PENDING;
  private final ParamsCallable worker;

  protected static void onCancelledDefault()
  {
  }

  protected abstract Object doInBackground(Object... paramArrayOfObject);

  protected void onPreExecute()
  {
  }

  protected void onPostExecute(Object paramObject)
  {
  }

  public boolean cancel(boolean paramBoolean)
  {
    return this.future.cancel(paramBoolean);
  }

  public final LoadTask execute(Object... paramArrayOfObject)
  {
    // PENDING takes the default branch; RUNNING and FINISHED both throw, so each instance runs
    // once.
    switch (this.status)
    {
    default:
      // Marked RUNNING before onPreExecute, so a second execute call from inside that hook throws.
      this.status = TaskStatus.RUNNING;
      onPreExecute();
      // The arguments are stored before submission so the pool thread sees them when call runs.
      this.worker.params = paramArrayOfObject;
      executor.execute(this.future);
      return this;
    case RUNNING:
      throw new IllegalStateException("Cannot execute task: the task is already running.");
    case FINISHED:
    }
    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
  }

  protected void onCancelled()
  {
  }

  public boolean isCancelled()
  {
    return this.future.isCancelled();
  }

  public LoadTask()
  {
    // Worker and future are built together, and the future wraps the worker.
    TaskWorker localTaskWorker = new TaskWorker(this);
    this.worker = localTaskWorker;
    this.future = new TaskFuture(this, localTaskWorker);
  }

  // Delivers the result on the UI thread; a cancelled task receives null.
  static void finish(LoadTask paramLoadTask, Object paramObject)
  {
    paramLoadTask.onPostExecute(paramLoadTask.isCancelled() ? null : paramObject);
    // FINISHED is set only after onPostExecute returns.
    paramLoadTask.status = TaskStatus.FINISHED;
  }
}
