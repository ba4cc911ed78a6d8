/*
 * Downloads an image, decodes it to a target size and caches it, with conditional requests and a
 * fallback to the cached copy. fetchUrl validates the URL, marks it DOWNLOADING in StatusUtil, and
 * sends If-Modified-Since with the stored stamp when ImageCache already has the image. On 200,
 * saveAndDecode spools the body to a temp file, decodes a sampled bitmap, caches it, and can also
 * cache a cropped copy. It then stores the new Last-Modified stamp. On 304, 412 or no network it
 * returns the cached bitmap when fallback is on. Finally the status is set from whether a bitmap
 * came back.
 */
package com.obvanex.appmill.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConstants;
import com.obvanex.util.BitmapDecoder;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.CacheStorage;
import com.obvanex.util.DownloadStatus;
import com.obvanex.util.ImageCache;
import com.obvanex.util.StatusUtil;

public final class ImageLoadTask extends HttpLoadTask
{
  /**
   * When true, 304, 412 and a missing HTTP client return the bitmap already in ImageCache instead
   * of null.
   */
  boolean fallbackToCache;
  /**
   * Target size for sampled decoding and for the cropped copy.
   */
  int width = ButtonRenderer.baseWidth;
  int height = ButtonRenderer.baseHeight;
  /**
   * When true, the bitmap is also cropped to width by height and cached under a size-specific key.
   */
  boolean cacheScaled = false;
  String cacheKey = null;
  String logTag = "AsyncImgLoad";

  // Buffers the stream into a temporary file, then decodes and caches the bitmap from it.
  private synchronized Bitmap saveAndDecode(InputStream paramInputStream)
  {
    // Stays null when the download or the decode fails; that null is what fetchUrl reports.
    Bitmap localBitmap2 = null;
    BufferedOutputStream localBufferedOutputStream = null;
    File localFile1 = null;
    try
    {
      // Each load gets its own new file in the temp cache directory: loads that start saving in
      // the same millisecond must not write, decode or delete each other's bytes.
      localFile1 = File.createTempFile("img", null, new File(CacheStorage.getCacheDir(getContext(), CacheStorage.tempDir)));
      localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile1), 8192);
      while (true)
      {
        // Copies byte by byte; the 8192-byte buffer keeps this from turning into one file write
        // per byte.
        int i = paramInputStream.read();
        if (i == -1)
          break;
        localBufferedOutputStream.write(i);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // A failed copy deletes the partial file and clears the reference, so no decode is tried on
      // broken data.
      if (localFile1 != null)
      {
        localFile1.delete();
        localFile1 = null;
      }
    }
    finally
    {
      if (localBufferedOutputStream != null)
      {
        try
        {
          localBufferedOutputStream.close();
        }
        catch (IOException localIOException1)
        {
        }
      }
    }
    if (localFile1 != null)
    {
      // Decoded with sampling against width and height, so a large image is not fully loaded into
      // memory.
      Bitmap localBitmap1 = BitmapDecoder.decodeSampledBitmap(localFile1.getPath(), this.width, this.height);
      if (localBitmap1 != null)
        ImageCache.getInstance(getContext()).putBitmap(getUrl(), localBitmap1);
      // The temp file is only needed for decoding and is removed whether or not decoding worked.
      localFile1.delete();
      if ((localBitmap1 != null) && (this.cacheScaled))
      {
        localBitmap2 = ButtonRenderer.cropToFill(localBitmap1, this.width, this.height);
        // If cropToFill returns the same object, no second cache entry is made. Example: width 120
        // and height 80 store the crop under buildKey(url, 120, 80).
        if (localBitmap2 != localBitmap1)
          ImageCache.getInstance(getContext()).putBitmap(ImageCache.buildKey(getUrl(), this.width, this.height), localBitmap2);
      }
      else
      {
        // Without cropping, or when decoding gave null, the decoded bitmap or null is returned.
        localBitmap2 = localBitmap1;
      }
    }
    return localBitmap2;
  }

  /**
   * cacheScaled is unboxed here, so passing null throws NullPointerException.
   */
  public ImageLoadTask(Context context, Object tag, boolean fallbackToCache, int width, int height, Boolean cacheScaled, LoadResultListener listener)
  {
    super(context, tag, listener);
    this.width = width;
    this.height = height;
    this.cacheScaled = cacheScaled.booleanValue();
    this.fallbackToCache = fallbackToCache;
  }

  /**
   * Uses ButtonRenderer's base size as the target.
   */
  public ImageLoadTask(Context context, Object tag, boolean fallbackToCache, Boolean cacheScaled, LoadResultListener listener)
  {
    super(context, tag, listener);
    this.width = ButtonRenderer.baseWidth;
    this.height = ButtonRenderer.baseHeight;
    this.cacheScaled = cacheScaled.booleanValue();
    this.fallbackToCache = fallbackToCache;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return fetchUrl((String[])paramArrayOfObject);
  }

  @Override
  protected final Object parseStream(InputStream paramInputStream)
  {
    // Routes the HttpLoadTask hook to the same spool-and-decode path that fetchUrl uses.
    return saveAndDecode(paramInputStream);
  }

  @Override
  protected final Object fetchUrl(String... paramArrayOfString)
  {
    Bitmap localBitmap1 = null;
    setUrl(paramArrayOfString[0]);
    // Needs a non-empty URL that contains "://" and does not start with "/"; otherwise null is
    // returned and the status is not touched.
    if ((getUrl() != null) && (getUrl().length() != 0) && (getUrl().contains("://")) && (!getUrl().startsWith("/")))
    {
      Log.i(this.logTag, "doInBackground, download:" + getUrl());
      StatusUtil.getInstance(getContext()).setImageStatus(getUrl(), DownloadStatus.DOWNLOADING);
      // A STATUS_USE_CACHE verdict turns the fallback on even when the caller left it off.
      if (AppCacheManager.getInstance(getContext()).checkStatus(getUrl()) == AppConstants.STATUS_USE_CACHE)
        this.fallbackToCache = true;
      // A null client means onPreExecute found no network, so no request is attempted.
      if (httpClient == null)
      {
        if (this.fallbackToCache)
          localBitmap1 = ImageCache.getInstance(getContext()).getBitmap(getUrl());
        Log.i(this.logTag, "网络连接有问题，返回");
      }
      else
      {
        // Default If-Modified-Since value, used when ImageCache has no bitmap for this URL.
        String str = "0";
        HttpGet localHttpGet;
        try
        {
          // A malformed URL throws here; it is logged and skipped, and the result stays null.
          localHttpGet = new HttpGet(getUrl());
        }
        catch (Exception localException2)
        {
          Log.i(this.logTag, localException2.getMessage() + "_url:" + getUrl());
          localHttpGet = null;
        }
        if (localHttpGet != null)
        {
          localHttpGet.setHeader("User-Agent", AppConstants.getUserAgent());
          if (ImageCache.getInstance(getContext()).contains(getUrl()))
            str = AppCacheManager.getInstance(getContext()).getLastModified(getUrl());
          localHttpGet.setHeader("If-Modified-Since", str);
          try
          {
            HttpResponse localHttpResponse = httpClient.execute(localHttpGet);
            if (localHttpResponse.getStatusLine().getStatusCode() == 200)
            {
              InputStream localInputStream = localHttpResponse.getEntity().getContent();
              localBitmap1 = saveAndDecode(localInputStream);
              localInputStream.close();
              localHttpGet.abort();
              // Stored as the stamp when the reply has no Last-Modified header.
              String str2 = "0";
              try
              {
                str2 = localHttpResponse.getHeaders("Last-Modified")[0].getValue();
              }
              catch (Exception localException1)
              {
              }
              // The stamp is saved even if decoding failed, so the next request can come back 304
              // with no cached bitmap.
              AppCacheManager.getInstance(getContext()).put(getUrl(), str2);
              // The log keeps only the last 30 characters; for a 45-character URL that is
              // characters 15 to 44.
              Log.i(this.logTag, "200_new bitmap:" + (localBitmap1 != null) + "last_modified:" + str + "__new lastModified:" + str2 + "_url:" + getUrl().substring(Math.max(0, getUrl().length() - 30), getUrl().length()));
            }
            else if (localHttpResponse.getStatusLine().getStatusCode() == 304)
            {
              if (this.fallbackToCache)
                localBitmap1 = ImageCache.getInstance(getContext()).getBitmap(getUrl());
              Log.i(this.logTag, "304_old bitmap:" + (localBitmap1 != null) + "last_modified:" + str + "_url:" + getUrl().substring(Math.max(0, getUrl().length() - 30), getUrl().length()));
            }
            else if (localHttpResponse.getStatusLine().getStatusCode() == 412)
            {
              if (this.fallbackToCache)
                localBitmap1 = ImageCache.getInstance(getContext()).getBitmap(getUrl());
              Log.i(this.logTag, "412_old bitmap:" + (localBitmap1 != null) + "last_modified:" + str + "_url:" + getUrl().substring(Math.max(0, getUrl().length() - 30), getUrl().length()));
            }
          }
          catch (ClientProtocolException localClientProtocolException)
          {
            // A network or protocol error leaves the result null, so the status becomes
            // WAITING_TO_DOWNLOAD.
            localClientProtocolException.printStackTrace();
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
          }
        }
      }
      // Any null result, including a 304 without fallback, resets the URL to WAITING_TO_DOWNLOAD
      // rather than COMPLETED.
      StatusUtil.getInstance(getContext()).setImageStatus(getUrl(), localBitmap1 != null ? DownloadStatus.DOWNLOAD_COMPLETED : DownloadStatus.WAITING_TO_DOWNLOAD);
    }
    return localBitmap1;
  }
}
