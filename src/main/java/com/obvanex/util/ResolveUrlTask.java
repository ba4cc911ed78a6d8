/*
 * Resolves a URL through AppConstants.resolveUrl on a background thread and passes the result, or
 * null, to a ResultCallback on the UI thread.
 */
package com.obvanex.util;

import android.content.Context;
import android.os.AsyncTask;

import com.obvanex.appmill.download.NetworkUtil;

public final class ResolveUrlTask extends AsyncTask
{
  private String url;
  private ResultCallback callback;
  private Context context;

  public ResolveUrlTask(Context paramContext, ResultCallback paramResultCallback)
  {
    this.callback = paramResultCallback;
    this.context = paramContext;
  }

  private void notifyResult(String paramString)
  {
    this.callback.onResult(paramString);
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String[] arrayOfString = (String[])paramArrayOfObject;
    this.url = arrayOfString[0];
    String str;
    // Null or shorter than 4 characters after trimming skips resolving: " ab " gives null.
    if ((this.url != null) && (this.url.trim().length() >= 4))
    {
      this.url = AppConstants.resolveUrl(arrayOfString[0]);
      str = this.url;
    }
    else
    {
      str = null;
    }
    return str;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    notifyResult((String)paramObject);
  }

  @Override
  protected final void onPreExecute()
  {
    // With no network the task is cancelled before running, so onPostExecute won't fire and the
    // callback gets null here instead.
    if (!NetworkUtil.isNetworkAvailable(this.context))
    {
      cancel(true);
      notifyResult(null);
    }
    else
    {
      super.onPreExecute();
    }
  }
}
