/*
 * Sends usage events through UserApi. initStatistics reads the use_statistics meta-data flag and
 * starts the SDK. reportStatistics turns a page or action name into an action code and content and
 * sends them, but only once the flag is non-zero. handleJsAction routes three fixed javascript:
 * URLs into reportStatistics.
 */
package com.obvanex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenberen.imuapp.sdk.UserApi;

import java.util.HashMap;

public final class StatisticsReporter
{
  /**
   * Zero until initStatistics reads a non-zero flag, so reports made earlier are dropped.
   */
  private static int statisticsEnabled = 0;

  public static void initStatistics(Context paramContext)
  {
    int enabled = 0;
    try
    {
      // If the key or bundle is absent the exception path leaves reporting disabled.
      enabled = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("use_statistics");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // The SDK is started even when reporting stays disabled.
    UserApi.startComputeMediaFlux(paramContext);
    statisticsEnabled = enabled;
  }

  public static void handleJsAction(Context paramContext, String jsUrl)
  {
    // Only these exact URLs report anything; jsUrl must not be null.
    if (jsUrl.equals("javascript:share()"))
      reportStatistics(paramContext, "shareto_ajax", 0, null);
    else if (jsUrl.equals("javascript:collect()"))
      reportStatistics(paramContext, "favorites_ajax", 0, null);
    else if (jsUrl.equals("javascript:comment()"))
      reportStatistics(paramContext, "commentpub_ajax", 0, null);
  }

  // Maps a page or action name to its statistics action code and reports it.
  public static void reportStatistics(Context paramContext, String name, int type, String content)
  {
    if (statisticsEnabled == 0)
      return;
    String action;
    // A null name lands here too, so with a default type it is sent as null content.
    if ((name == null) || (name.equals("index")) || (name.equals("musicdetails")) || (name.equals("musiccontent")) || (name.equals("music")) || (name.equals("videodetails")) || (name.equals("videocontent")) || (name.equals("video")) || (name.equals("albumlist")) || (name.equals("albumcontent")) || (name.equals("albums")))
    {
      action = "27";
    }
    else if (name.equals("newsgallery"))
    {
      action = "3";
    }
    else if ((name.equals("newsdetails")) || (name.equals("newscontent")) || (name.equals("news\t")) || (name.equals("performcontent")) || (name.equals("perform\t")) || (name.equals("about\t")))
    {
      action = "27";
    }
    else if (name.equals("photo"))
    {
      action = "3";
    }
    else if ((name.equals("link")) || (name.equals("copyright")) || (name.equals("setting")) || (name.equals("account")) || (name.equals("fanswall")))
    {
      action = "27";
    }
    else if (name.equals("praise_ajax"))
    {
      name = "doPraise";
      action = "5";
    }
    else if (name.equals("commentpub_ajax"))
    {
      name = "doComment";
      action = "11";
    }
    else if (name.equals("favorites_ajax"))
    {
      name = "doFavorite";
      action = "5";
    }
    else if (name.equals("binding"))
    {
      name = "doBinding";
      action = "0";
    }
    else if ((name.equals("ranking")) || (name.equals("favorites")) || (name.equals("showform")))
    {
      action = "27";
    }
    else if (name.equals("help_form"))
    {
      name = "help";
      action = "0";
    }
    else if ((name.equals("more")) || (name.equals("slink")) || (name.equals("recom")))
    {
      action = "27";
    }
    else if (name.equals("favorite_op"))
    {
      name = "undoFavorite";
      action = "6";
    }
    else if (name.equals("shareto_ajax"))
    {
      name = "doshare";
      action = "10";
    }
    else
    {
      // Unlisted names keep their own text and get code 27.
      if (name.equals("exit"))
        name = "exit";
      else if (name.equals("launch"))
        name = "launch";
      action = "27";
    }
    HashMap params = new HashMap();
    // Types 2 and 3 force code 3 and keep the caller's content; any other type sends the possibly
    // renamed name as content. Example: ("praise_ajax", 0, "x") sends action 5 with content
    // doPraise, while ("praise_ajax", 2, "x") sends action 3 with content x.
    switch (type)
    {
    case 2:
    case 3:
      action = "3";
      break;
    default:
      content = name;
      break;
    }
    // An exception from the SDK call is swallowed, so a failed report doesn't reach the caller.
    try
    {
      params.put("action", action);
      params.put("content", content);
      UserApi.access(paramContext, params);
    }
    catch (Exception localException)
    {
    }
  }
}
