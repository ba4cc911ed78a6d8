/*
 * Base for loaders that GET one URL on the LoadTask pool and hand a parsed result and the caller's
 * tag to a LoadResultListener. onPreExecute builds the HTTP client on the calling thread, and only
 * when the network is up. fetchUrl then runs on a pool thread and hands a 200 body to parseStream,
 * which subclasses override. Its result, or null, goes to the listener on the UI thread.
 */
package com.obvanex.appmill.download;

import android.content.Context;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.obvanex.util.AppConstants;

public class HttpLoadTask extends LoadTask
{
  /**
   * Called once in onPostExecute; a null listener causes a NullPointerException on the UI thread.
   */
  private LoadResultListener listener;
  private Context context = null;
  /**
   * Stays null when onPreExecute found no network; subclasses check it before requesting.
   */
  protected DefaultHttpClient httpClient = null;
  // Weakly held: a finished activity is not kept from the garbage collector.
  private static Set contexts = Collections.newSetFromMap(new WeakHashMap());
  private String url;
  /**
   * Opaque caller value, returned unchanged with the result so one listener can tell requests
   * apart.
   */
  private Object tag;

  /**
   * Default hook returns null, so a plain HttpLoadTask reports null even for a 200 reply.
   */
  protected Object parseStream(InputStream paramInputStream)
  {
    return null;
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return fetchUrl((String[])paramArrayOfObject);
  }

  protected Object fetchUrl(String... paramArrayOfString)
  {
    Object localObject = null;
    // Overwrites any URL set through setUrl with the first argument.
    this.url = paramArrayOfString[0];
    if ((this.url != null) && (this.url.length() != 0))
    {
      HttpGet localHttpGet = new HttpGet(this.url);
      localHttpGet.setHeader("User-Agent", AppConstants.getUserAgent());
      InputStream localInputStream = null;
      try
      {
        // If onPreExecute left httpClient null, this throws NullPointerException, the catch below
        // handles it, and the result is null.
        HttpResponse localHttpResponse = this.httpClient.execute(localHttpGet);
        Object localResult;
        if (localHttpResponse.getStatusLine().getStatusCode() == 200)
        {
          localInputStream = localHttpResponse.getEntity().getContent();
          localResult = parseStream(localInputStream);
          localInputStream.close();
          // Closes the body, then aborts the request to release the connection.
          localHttpGet.abort();
        }
        else
        {
          // Any non-200 status, including 304, gives a null result.
          localResult = null;
        }
        localObject = localResult;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        if (localInputStream != null)
        {
          try
          {
            localInputStream.close();
          }
          catch (Exception localException1)
          {
          }
        }
      }
    }
    return localObject;
  }

  @Override
  protected final void onPreExecute()
  {
    if (NetworkUtil.isNetworkAvailable(this.context))
    {
      this.httpClient = new DefaultHttpClient();
      HttpParams localHttpParams = this.httpClient.getParams();
      // Both the connect timeout and the read timeout are 15000 ms.
      HttpConnectionParams.setConnectionTimeout(localHttpParams, 15000);
      HttpConnectionParams.setSoTimeout(localHttpParams, 15000);
      String str = NetworkUtil.getProxyHost();
      // A proxy is set only when NetworkUtil reports a host; the port is read from NetworkUtil at
      // the same time.
      if (str != null)
        localHttpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(str, NetworkUtil.getProxyPort()));
      this.httpClient.setParams(localHttpParams);
    }
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    this.listener.onResult(paramObject, this.tag);
  }

  @Override
  protected final void onCancelled()
  {
  }

  public HttpLoadTask(Context paramContext, Object paramObject, LoadResultListener listener)
  {
    this.context = paramContext;
    this.listener = listener;
    // Registers the context in the shared weak set.
    contexts.add(this.context);
    this.tag = paramObject;
  }

  public final void setUrl(String paramString)
  {
    this.url = paramString;
  }

  public final String getUrl()
  {
    return this.url;
  }

  public final LoadResultListener getListener()
  {
    return this.listener;
  }

  public final Object getTag()
  {
    return this.tag;
  }

  public final Context getContext()
  {
    return this.context;
  }
}
