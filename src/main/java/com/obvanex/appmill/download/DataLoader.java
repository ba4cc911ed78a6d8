/*
 * Fetches one piece of UI data in the background and hands it to a DataCallback on the UI thread.
 * The caller passes the URL and optionally a node name to execute. The task POSTs the node as a
 * form field with an If-Modified-Since stamp from AppCacheManager and decodes a gzip body if the
 * server sent one. On 200 it saves the new Last-Modified stamp and stores the body in
 * UiAttributeStore. On any other outcome it uses the attribute already held in that store. The
 * attribute and status code go to onLoaded.
 */
package com.obvanex.appmill.download;

import android.os.AsyncTask;
import android.util.Log;

import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConstants;
import com.obvanex.util.UiAttributeStore;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.client_ui.UiAttribute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

/**
 * Each instance runs once, so url, node and attribute describe a single request.
 */
public final class DataLoader extends AsyncTask<String, Void, Integer>
{
  private String url;
  private String node;
  private String lastModified;

  DataCallback listener;
  private Object context;
  private final String logTag = "DataLoad";
  private UiAttribute attribute;
  /**
   * Static and shared by every instance; it starts at -1, and any non-200 status other than 304
   * and 412 is reported as this value.
   */
  public static int lastStatusCode = -1;

  public DataLoader(WebActivity paramWebActivity, DataCallback paramDataCallback)
  {
    this.context = paramWebActivity;
    this.listener = paramDataCallback;
    this.attribute = new UiAttribute();
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
private Integer loadData(String[] paramArrayOfString)
  {
    // 304 and 412 responses keep this value; other failures report lastStatusCode
    int code = 304;
    // The first argument is required; a call with no arguments throws
    // ArrayIndexOutOfBoundsException.
    this.url = paramArrayOfString[0];
    Integer localInteger;
    // With a single argument, node stays null and no form field is sent.
    if (paramArrayOfString.length > 1)
      this.node = paramArrayOfString[1];
    
    this.lastModified = AppCacheManager.getInstance((WebActivity)this.context).getLastModified("" + this.url + "&node=" + this.node);
    
    if ((this.url == null) || (this.url.length() == 0) || (!this.url.startsWith("http://")))
    {
      localInteger = Integer.valueOf(417);
    }
    else
    {
      HttpClient localHttpClient = new DefaultHttpClient();
      // Turns off Expect: 100-continue, so the POST body goes out with the headers instead of
      // waiting for an interim reply.
      localHttpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.valueOf(false));
      int resultCode = lastStatusCode;
      try
      {
        HttpPost localHttpPost = new HttpPost(this.url);
        List localArrayList = new ArrayList(2);
        if (this.node != null)
        {
          BasicNameValuePair localBasicNameValuePair = new BasicNameValuePair("node", this.node);
          localArrayList.add(localBasicNameValuePair);
        }
        // The form entity is set even when it is empty, so a request without a node still sends a
        // form body.
        localHttpPost.setEntity(new UrlEncodedFormEntity(localArrayList));
        localHttpPost.setHeader("If-Modified-Since", this.lastModified);
        localHttpPost.setHeader("Accept-Encoding", "gzip");
        localHttpPost.setHeader("User-Agent", AppConstants.getUserAgent());
        
        HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
        StringBuilder localStringBuilder = new StringBuilder();
        int statusCode = localHttpResponse.getStatusLine().getStatusCode();
        
        if (statusCode == 304)
        {
          Log.i(this.logTag, "code:304. lastTime_since:" + this.lastModified + " url:" + this.url + "&node=" + this.node);
        }
        else if (statusCode == 412)
        {
          Log.i(this.logTag, "code:412. lastTime_since:" + this.lastModified + " url:" + this.url + "&node=" + this.node);
        }
        else
        {
          if (200 == statusCode)
          {
            Log.i(this.logTag, "load 200. lastTime_since:" + this.lastModified + " url:" + this.url + "&node=" + this.node);
            try
            {
              // A 200 reply with no Last-Modified header throws ArrayIndexOutOfBoundsException
              // here; it is swallowed and the previous stamp stays.
              AppCacheManager.getInstance((WebActivity)this.context).put("" + this.url + "&node=" + this.node, localHttpResponse.getHeaders("Last-Modified")[0].getValue());
            }
            catch (Exception localException1)
            {
            }
  
            HttpEntity localHttpEntity = localHttpResponse.getEntity();
            InputStream localInputStream = localHttpEntity.getContent();
            String str = null;
            try
            {
              // With no Content-Encoding header this throws NullPointerException; it is caught,
              // str stays null and the body is read as is.
              localHttpEntity.getContentEncoding();
              str = localHttpEntity.getContentEncoding().getValue();
            }
            catch (Exception localException2)
            {
              localException2.printStackTrace();
            }
            InputStream localStream = ((str != null) && (str.contains("gzip"))) ? new GZIPInputStream(localInputStream) : localInputStream;
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localStream));
            char[] arrayOfChar = new char[1024];
            
            while (true)
            {
              // Reads in 1024-char chunks until read returns -1 at end of stream.
              int count = localBufferedReader.read(arrayOfChar);
              if (count <= 0){
            	  break;
              }
              localStringBuilder.append(arrayOfChar, 0, count);
            }
          
            this.attribute.setAttribute(localStringBuilder.toString());
            // URL and node are stored hashed.
            this.attribute.setUrl(AppConstants.hashName(this.url));
            this.attribute.setNode(AppConstants.hashName(this.node));
            UiAttributeStore.getInstance((WebActivity)this.context).addAttribute(this.attribute);
            resultCode = 200;
          }
          // Example: a 200 reply sets code to 200, while a 500 reply sets code to lastStatusCode,
          // which starts at -1.
          code = resultCode;
        }
      }
      catch (ClientProtocolException localClientProtocolException)
      {
        code = 417;
      }
      catch (IOException localIOException)
      {
        code = 417;
      }
      // Any result other than 200, including 304, 412 and 417, replaces the attribute with the one
      // found in the store for this URL and node.
      if (code != 200){
        this.attribute = UiAttributeStore.getInstance((WebActivity)this.context).findAttribute(this.url, this.node);
      }
      localInteger = code;
      
   }


    return localInteger;
  }

  @Override
protected final void onPostExecute(Integer statusCode)
  {
    super.onPostExecute(statusCode);
    // AsyncTask runs this on the UI thread, so the callback can touch views.
    this.listener.onLoaded(this.attribute, statusCode);
  }

  @Override
  protected final Integer doInBackground(String... paramArrayOfString)
  {
    return loadData(paramArrayOfString);
  }
}
