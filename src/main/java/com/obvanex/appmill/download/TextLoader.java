/*
 * HttpLoadTask that turns a 200 response body into a String for the listener.
 */
package com.obvanex.appmill.download;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class TextLoader extends HttpLoadTask
{

  @Override
  protected final Object parseStream(InputStream paramInputStream)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    // The bytes are decoded with the platform's default charset.
    BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(paramInputStream));
    char[] arrayOfChar = new char[1024];
    try
    {
      while (true)
      {
        // Reads in 1024-char chunks until read returns -1.
        int i = localBufferedReader.read(arrayOfChar);
        if (i <= 0)
          break;
        localStringBuilder.append(arrayOfChar, 0, i);
      }
    }
    catch (IOException localIOException)
    {
      // After a read error, the text read so far is still returned.
      localIOException.printStackTrace();
    }
    return localStringBuilder.toString();
  }

  public TextLoader(Context paramContext, Object paramObject, LoadResultListener listener)
  {
    super(paramContext, paramObject, listener);
  }
}
