/*
 * Loose URL comparison helpers: two URLs count as the same when their lowercased parts before the
 * first '?' match and their shared query keys carry equal values. A regex helper also pulls a
 * name-plus-suffix domain out of a URL.
 */
package com.obvanex.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtils
{
  public static String extractDomain(String url)
  {
    String domain = null;
    try
    {
      Matcher localMatcher = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)\\b", Pattern.CASE_INSENSITIVE).matcher(url);
      localMatcher.find();
      domain = localMatcher.group();
    }
    catch (Exception localException)
    {
    }
    return domain;
  }

  // Same base path, and no query parameter of the first URL has a different value in the second.
  public static boolean isSameUrl(String url, String otherUrl)
  {
    if (url == null)
      return false;
    if (url.length() == 0)
      return false;
    if (otherUrl == null)
      return false;
    if (otherUrl.length() == 0)
      return false;
    if (!getBasePath(url).equals(getBasePath(otherUrl)))
      return false;
    Map query = parseQuery(url);
    Map otherQuery = parseQuery(otherUrl);
    Iterator localIterator = query.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String key = (String)localEntry.getKey();
      String value = (String)localEntry.getValue();
      // Keys present in only one URL are ignored, so "/p?a=1" and "/P?a=1&b=2" match while
      // "/p?a=1" and "/p?a=2" don't.
      if ((otherQuery.containsKey(key)) && (!((String)otherQuery.get(key)).equals(value)))
        return false;
    }
    return true;
  }

  private static String getBasePath(String url)
  {
    String normalized = url.trim().toLowerCase();
    String[] arrayOfString = normalized.split("[?]");
    return (normalized.length() > 0) && (arrayOfString.length > 0) && (arrayOfString[0] != null) ? arrayOfString[0] : null;
  }

  private static Map parseQuery(String url)
  {
    HashMap localHashMap = new HashMap();
    String queryString = null;
    String normalized = url.trim().toLowerCase();
    String[] arrayOfString1 = normalized.split("[?]");
    // Only the text between the first and second '?' is read as the query.
    if ((normalized.length() > 1) && (arrayOfString1.length > 1) && (arrayOfString1[1] != null))
      queryString = arrayOfString1[1];
    if (queryString != null)
    {
      String[] arrayOfString2 = queryString.split("[&]");
      for (String pair : arrayOfString2)
      {
        // "a=1=2" keeps "1", a bare "flag" maps to an empty value, empty pairs are skipped and a
        // repeated key keeps its last value.
        String[] arrayOfString3 = pair.split("[=]");
        if (arrayOfString3.length > 1)
          localHashMap.put(arrayOfString3[0], arrayOfString3[1]);
        else if (!"".equals(arrayOfString3[0]))
          localHashMap.put(arrayOfString3[0], "");
      }
    }
    return localHashMap;
  }
}
