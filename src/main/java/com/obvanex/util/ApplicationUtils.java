/*
 * Reads data belonging to another installed app, named by package: a drawable or string resource,
 * a boolean from one of its shared preference files, and a value from a key=value asset file. Each
 * method opens the other package through the PackageManager or a package context. A missing
 * package or resource becomes a logged error and a fallback result instead of an exception: null
 * for drawables, strings and config values, and true for the boolean.
 */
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
  /**
   * Looks the drawable up by name in the other package's resources; returns null if the package
   * isn't installed or the name is unknown.
   */
  public static Drawable getDrawableFromPackage(Context paramContext, String packageName, String drawableName)
  {
    Drawable drawable = null;
    try
    {
      Resources localResources = paramContext.getPackageManager().getResourcesForApplication(packageName);
      // An unknown resource name gives identifier 0, which makes getDrawable throw a resource
      // exception; null is returned then.
      drawable = localResources.getDrawable(localResources.getIdentifier(drawableName, "drawable", packageName));
    }
    catch (PackageManager.NameNotFoundException | Resources.NotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return drawable;
  }

  /**
   * Opens the named preference file through the other package's context and reads key, falling
   * back to defaultValue when the key is absent. When the package can't be found the result is
   * true whatever defaultValue holds.
   */
  public static Boolean getBooleanFromPackage(Context paramContext, String packageName, String prefsName, String key, Boolean defaultValue)
  {
    Context packageContext = null;
    try
    {
      packageContext = paramContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      Log.i("ApplicationUtils", "find package error!");
    }
    return packageContext != null
        ? Boolean.valueOf(packageContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue.booleanValue())) : Boolean.valueOf(true);
  }

  /**
   * Same lookup as the drawable method but for a string resource; returns null on an unknown
   * package or name.
   */
  public static String getStringFromPackage(Context paramContext, String packageName, String stringName)
  {
    String value = null;
    try
    {
      Resources localResources = paramContext.getPackageManager().getResourcesForApplication(packageName);
      value = localResources.getString(localResources.getIdentifier(stringName, "string", packageName));
    }
    catch (PackageManager.NameNotFoundException | Resources.NotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return value;
  }

  // Reads the value of a key=value entry from the other package's config asset.
  public static String getConfigFromPackage(Context paramContext, String packageName, String key)
  {
    String value = null;
    Context packageContext;
    try
    {
      packageContext = paramContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      Log.i("ApplicationUtils", "find package error! :" + packageName);
      packageContext = null;
    }
    if (packageContext != null)
    {
      InputStream localInputStream = null;
      try
      {
        localInputStream = packageContext.getAssets().open(AppConstants.CONFIG_FILE_NAME);
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
        while (true)
        {
          String line = localBufferedReader.readLine();
          if (line == null)
            break;
          // Splitting with limit 2 keeps any later '=' in the value: the line "host = a=b" gives
          // key "host" and value "a=b". Lines without '=' are skipped.
          String[] arrayOfString = line.split("=", 2);
          if (arrayOfString.length < 2)
            continue;
          String entryKey = arrayOfString[0].trim();
          String entryValue = arrayOfString[1].trim();
          // Keys match case-insensitively and the first matching line wins; if none matches, or
          // the asset can't be opened, value stays null.
          if (entryKey.equalsIgnoreCase(key))
          {
            value = entryValue;
            break;
          }
        }
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
        Log.i("ApplicationUtils", "get " + key + " from other pkg error." + packageName);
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
    return value;
  }
}
