package com.obvanex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ApplicationUtils
{
  public static Drawable getDrawableFromPackage(Context paramContext, String paramString1, String paramString2)
  {
    Drawable localObject = null;
    try
    {
      Resources localResources = paramContext.getPackageManager().getResourcesForApplication(paramString1);
      // An unknown resource name gives identifier 0, which makes getDrawable throw a resource
      // exception; null is returned then.
      localObject = localResources.getDrawable(localResources.getIdentifier(paramString2, "drawable", paramString1));
    }
    catch (PackageManager.NameNotFoundException | Resources.NotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return localObject;
  }

  /**
   * Reads a boolean from another package's shared preferences; returns true, not the default, when
   * the package is absent.
   */
  public static Boolean getBooleanFromPackage(Context paramContext, String paramString1, String paramString2, String paramString3, Boolean paramBoolean)
  {
    Context localObject = null;
    try
    {
      localObject = paramContext.createPackageContext(paramString1, Context.CONTEXT_IGNORE_SECURITY);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      Log.i("ApplicationUtils", "find package error!");
    }
    Boolean localBoolean1 = Boolean.valueOf(true);
    return localObject != null
        ? Boolean.valueOf(localObject.getSharedPreferences(paramString2, Context.MODE_PRIVATE).getBoolean(paramString3, paramBoolean.booleanValue())) : localBoolean1;
  }

  public static String getStringFromPackage(Context paramContext, String paramString1, String paramString2)
  {
    String localObject = null;
    try
    {
      Resources localResources = paramContext.getPackageManager().getResourcesForApplication(paramString1);
      localObject = localResources.getString(localResources.getIdentifier(paramString2, "string", paramString1));
    }
    catch (PackageManager.NameNotFoundException | Resources.NotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return localObject;
  }

  // Reads the value of a key=value entry from the other package's config asset.
  public static String getConfigFromPackage(Context paramContext, String paramString1, String paramString2)
  {
    String localObject1 = null;
    Context localObject2;
    try
    {
      localObject2 = paramContext.createPackageContext(paramString1, Context.CONTEXT_IGNORE_SECURITY);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      Log.i("ApplicationUtils", "find package error! :" + paramString1);
      localObject2 = null;
    }
    if (localObject2 != null)
    {
      InputStream localInputStream = null;
      try
      {
        // Only the first line whose key matches, ignoring case, is used; the value is trimmed.
        localInputStream = localObject2.getAssets().open(AppConstants.CONFIG_FILE_NAME);
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
        while (true)
        {
          String std = localBufferedReader.readLine();
          if (std == null)
            break;
          // Limit 2 keeps any further '=' inside the value.
          String[] arrayOfString = std.split("=", 2);
          if (arrayOfString.length < 2)
            continue;
          String str1 = arrayOfString[0].trim();
          String str2 = arrayOfString[1].trim();
          if (str1.equalsIgnoreCase(paramString2))
          {
            localObject1 = str2;
            break;
          }
        }
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
        Log.i("ApplicationUtils", "get " + paramString2 + " from other pkg error." + paramString1);
      }
      finally
      {
        if (localInputStream != null)
        {
          try
          {
            localInputStream.close();
          }
          catch (Exception localException2)
          {
            localException2.printStackTrace();
          }
        }
      }
    }
    return localObject1;
  }
}
