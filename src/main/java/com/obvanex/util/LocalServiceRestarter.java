/*
 * Runs in the background to settle which local service runs among processes whose names start with
 * the package_prefix string resource. Each matching process's platform_versionCode meta-data is
 * compared with this app's platform version code from UpdateSoftware. Services at or below that
 * version are stopped, and this app starts its own service only if no process reports a higher
 * one.
 */
package com.obvanex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.obvanex.appmill_m188.AppmillAndroidActivity;
import com.obvanex.appmill_m188.R;
import com.obvanex.client_ui.UpdateSoftware;

import java.util.List;

public final class LocalServiceRestarter extends AsyncTask
{
  AppmillAndroidActivity activity;

  public LocalServiceRestarter(AppmillAndroidActivity paramAppmillAndroidActivity)
  {
    this.activity = paramAppmillAndroidActivity;
  }

  // Stops older local services of sibling apps and starts our own unless a newer one is running.
  private Void restartService()
  {
    List localList = ((ActivityManager)this.activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
    String packagePrefix = this.activity.getString(R.string.package_prefix);
    // Cleared once any matching process has a higher version; e.g. own version 5 with siblings at
    // 3 and 7 stops the 3 and skips starting.
    int startOwn = 1;
    for (int j = 0; j < localList.size(); j++)
    {
      String processName = ((ActivityManager.RunningAppProcessInfo)localList.get(j)).processName;
      if (processName.startsWith(packagePrefix))
      {
        ApplicationInfo localApplicationInfo;
        try
        {
          // The process name is used as the package name; a process that isn't an installed
          // package is logged and skipped.
          localApplicationInfo = this.activity.getPackageManager().getApplicationInfo(processName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
          localNameNotFoundException.printStackTrace();
          localApplicationInfo = null;
        }
        if (localApplicationInfo != null)
        {
          // A missing platform_versionCode, or no meta-data at all, counts as 0, so such services
          // are always stopped.
          int versionCode = localApplicationInfo.metaData == null ? 0 : localApplicationInfo.metaData.getInt("platform_versionCode", 0);
          // Equal versions are stopped too, which includes this app's own service if its process
          // matches the prefix; it is then started again below.
          if (UpdateSoftware.getPlatformVersionCode() >= versionCode)
          {
            Log.i("LocalService", "XXX kill old service:" + processName);
            this.activity.stopService(new Intent().setPackage(processName).setAction("com.obvanex.appmill.localservice_action"));
          }
          else
          {
            Log.i("LocalService", "XXX exist new service:" + processName);
            startOwn = 0;
          }
        }
      }
    }
    if (startOwn != 0)
    {
      Context localContext = this.activity;
      Intent localIntent = new Intent().setPackage(localContext.getPackageName()).setAction("com.obvanex.appmill.localservice_action");
      // Starting also requires serviceEnabled to be true.
      if (AppConstants.serviceEnabled)
      {
        localContext.startService(localIntent);
        Log.i("LocalService", "XXX start service:" + localContext.getPackageName());
      }
    }
    return null;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The task arguments are ignored and the result is always null.
    return restartService();
  }
}
