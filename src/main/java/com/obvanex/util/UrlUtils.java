package com.obvanex.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtils
{
  public static String extractDomain(String paramString)
  {
    String localObject = null;
    try
    {
      Matcher localMatcher = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)\\b", Pattern.CASE_INSENSITIVE).matcher(paramString);
      localMatcher.find();
      localObject = localMatcher.group();
    }
    catch (Exception localException)
    {
    }
    return localObject;
  }

  // Same base path, and no query parameter of the first URL has a different value in the second.
  public static boolean isSameUrl(String paramString1, String paramString2)
  {
    if (paramString1 == null)
      return false;
    if (paramString1.length() == 0)
      return false;
    if (paramString2 == null)
      return false;
    if (paramString2.length() == 0)
      return false;
    if (!getBasePath(paramString1).equals(getBasePath(paramString2)))
      return false;
    Map localMap1 = parseQuery(paramString1);
    Map localMap2 = parseQuery(paramString2);
    Iterator localIterator = localMap1.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String str1 = (String)localEntry.getKey();
      String str2 = (String)localEntry.getValue();
      if ((localMap2.containsKey(str1)) && (!((String)localMap2.get(str1)).equals(str2)))
        return false;
    }
    return true;
  }

  private static String getBasePath(String paramString)
  {
    // Compared in lower case and trimmed, so case in path and query is ignored.
    String str1 = paramString.trim().toLowerCase();
    String[] arrayOfString = str1.split("[?]");
    return (str1.length() > 0) && (arrayOfString.length > 0) && (arrayOfString[0] != null) ? arrayOfString[0] : null;
  }

  private static Map parseQuery(String paramString)
  {
    HashMap localHashMap = new HashMap();
    String localObject = null;
    String str1 = paramString.trim().toLowerCase();
    String[] arrayOfString1 = str1.split("[?]");
    if ((str1.length() > 1) && (arrayOfString1.length > 1) && (arrayOfString1[1] != null))
      localObject = arrayOfString1[1];
    if (localObject != null)
    {
      String[] arrayOfString2 = localObject.split("[&]");
      for (String str2 : arrayOfString2)
      {
        // Text after a second '=' in a pair is dropped, and a key without '=' maps to an empty
        // string.
        String[] arrayOfString3 = str2.split("[=]");
        if (arrayOfString3.length > 1)
          localHashMap.put(arrayOfString3[0], arrayOfString3[1]);
        else if (!"".equals(arrayOfString3[0]))
          localHashMap.put(arrayOfString3[0], "");
      }
    }
    return localHashMap;
  }
}
