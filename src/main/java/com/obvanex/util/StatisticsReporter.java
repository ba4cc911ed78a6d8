package com.obvanex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenberen.imuapp.sdk.UserApi;

import java.util.HashMap;

/**
 * Static helpers that report page views and user actions through UserApi, gated by the
 * use_statistics meta-data flag.
 */
public final class StatisticsReporter
{
  /**
   * Zero until initStatistics reads a nonzero use_statistics value; while zero, reportStatistics
   * sends nothing.
   */
  private static int statisticsEnabled = 0;

  public static void initStatistics(Context paramContext)
  {
    int i = 0;
    try
    {
      // If the key or bundle is absent the exception path leaves reporting disabled.
      i = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("use_statistics");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // Media flux computation starts even when statistics stay disabled.
    UserApi.startComputeMediaFlux(paramContext);
    statisticsEnabled = i;
  }

  public static void handleJsAction(Context paramContext, String paramString)
  {
    // Only these three exact script URLs are reported; any other string is ignored, and a null
    // string throws.
    if (paramString.equals("javascript:share()"))
      reportStatistics(paramContext, "shareto_ajax", 0, null);
    else if (paramString.equals("javascript:collect()"))
      reportStatistics(paramContext, "favorites_ajax", 0, null);
    else if (paramString.equals("javascript:comment()"))
      reportStatistics(paramContext, "commentpub_ajax", 0, null);
  }

  // Maps a page or action name to its statistics action code and reports it.
  public static void reportStatistics(Context paramContext, String paramString1, int paramInt, String paramString2)
  {
    // Nothing is reported until initStatistics has enabled statistics.
    if (statisticsEnabled == 0)
      return;
    String str;
    // A null name is matched first so the later equals calls never see null.
    if ((paramString1 == null) || (paramString1.equals("index")) || (paramString1.equals("musicdetails")) || (paramString1.equals("musiccontent")) || (paramString1.equals("music")) || (paramString1.equals("videodetails")) || (paramString1.equals("videocontent")) || (paramString1.equals("video")) || (paramString1.equals("albumlist")) || (paramString1.equals("albumcontent")) || (paramString1.equals("albums")))
    {
      str = "27";
    }
    else if (paramString1.equals("newsgallery"))
    {
      str = "3";
    }
    else if ((paramString1.equals("newsdetails")) || (paramString1.equals("newscontent")) || (paramString1.equals("news\t")) || (paramString1.equals("performcontent")) || (paramString1.equals("perform\t")) || (paramString1.equals("about\t")))
    {
      str = "27";
    }
    else if (paramString1.equals("photo"))
    {
      str = "3";
    }
    else if ((paramString1.equals("link")) || (paramString1.equals("copyright")) || (paramString1.equals("setting")) || (paramString1.equals("account")) || (paramString1.equals("fanswall")))
    {
      str = "27";
    }
    else if (paramString1.equals("praise_ajax"))
    {
      paramString1 = "doPraise";
      str = "5";
    }
    else if (paramString1.equals("commentpub_ajax"))
    {
      paramString1 = "doComment";
      str = "11";
    }
    else if (paramString1.equals("favorites_ajax"))
    {
      paramString1 = "doFavorite";
      str = "5";
    }
    else if (paramString1.equals("binding"))
    {
      paramString1 = "doBinding";
      str = "0";
    }
    else if ((paramString1.equals("ranking")) || (paramString1.equals("favorites")) || (paramString1.equals("showform")))
    {
      str = "27";
    }
    else if (paramString1.equals("help_form"))
    {
      paramString1 = "help";
      str = "0";
    }
    else if ((paramString1.equals("more")) || (paramString1.equals("slink")) || (paramString1.equals("recom")))
    {
      str = "27";
    }
    else if (paramString1.equals("favorite_op"))
    {
      paramString1 = "undoFavorite";
      str = "6";
    }
    else if (paramString1.equals("shareto_ajax"))
    {
      paramString1 = "doshare";
      str = "10";
    }
    else
    {
      // Unknown names keep their own text and get code 27.
      if (paramString1.equals("exit"))
        paramString1 = "exit";
      else if (paramString1.equals("launch"))
        paramString1 = "launch";
      str = "27";
    }
    HashMap localHashMap = new HashMap();
    // For types 2 and 3 the code becomes 3 and the caller's content is kept; otherwise content is
    // replaced by the mapped name.
    switch (paramInt)
    {
    case 2:
    case 3:
      str = "3";
      break;
    default:
      paramString2 = paramString1;
      break;
    }
    try
    {
      localHashMap.put("action", str);
      localHashMap.put("content", paramString2);
      // Failures from the report call are swallowed so statistics never break the caller.
      UserApi.access(paramContext, localHashMap);
    }
    catch (Exception localException)
    {
    }
  }
}
