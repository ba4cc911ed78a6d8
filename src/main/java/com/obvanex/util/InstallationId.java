/*
 * Gives the app a per-installation identifier: a random UUID written once to a file in the cache
 * directory, then read back and kept in a static field for later calls.
 */
package com.obvanex.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId
{
  private static String installationId = null;

  public static synchronized String getInstallationId(Context paramContext)
  {
    if (installationId == null)
    {
      File localFile = new File(CacheStorage.getCacheDir(paramContext, "INSTALLATION"), "INSTALLATION");
      try
      {
        // The UUID is generated only when the file is missing, so later runs return the stored
        // one.
        if (!localFile.exists())
        {
          FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
          localFileOutputStream.write(UUID.randomUUID().toString().getBytes());
          localFileOutputStream.close();
        }
        RandomAccessFile localRandomAccessFile = new RandomAccessFile(localFile, "r");
        byte[] arrayOfByte = new byte[(int)localRandomAccessFile.length()];
        localRandomAccessFile.readFully(arrayOfByte);
        localRandomAccessFile.close();
        installationId = new String(arrayOfByte);
      }
      catch (Exception localException)
      {
        // installationId stays null here, so the next call tries again.
        throw new RuntimeException(localException);
      }
    }
    return installationId;
  }
}
