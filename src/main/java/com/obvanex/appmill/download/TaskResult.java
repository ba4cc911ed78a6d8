/*
 * Pairs a task with its results for a handler message.
 */
package com.obvanex.appmill.download;

final class TaskResult
{
  final LoadTask owner;
  final Object[] results;

  TaskResult(LoadTask paramLoadTask, Object... paramArrayOfObject)
  {
    this.owner = paramLoadTask;
    this.results = paramArrayOfObject;
  }
}
