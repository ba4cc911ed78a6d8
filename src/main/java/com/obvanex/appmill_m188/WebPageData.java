/*
 * Holds per-tab state: a name, an open mode that defaults to new, the pull-to-refresh web view,
 * and a cache of JSON arrays keyed by the view's current URL.
 */
package com.obvanex.appmill_m188;

import com.obvanex.pulltorefreshview.PullToRefreshWebView;
import com.obvanex.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class WebPageData {
    final WebActivity activity;
    Map cache;
    String name;
    String openMode;
    PullToRefreshWebView refreshView;

    public WebPageData(WebActivity webactivity, PullToRefreshWebView pulltorefreshwebview, String s) {
        super();
        openMode = AppConstants.OPEN_MODE_NEW;
        name = "";
        activity = webactivity;
        refreshView = pulltorefreshwebview;
        if (s != null && s.length() > 0) {
            name = s;
        }
    }

    /**
     * The first string is the open mode and the second is the name; a null or empty value keeps
     * the default.
     */
    public WebPageData(WebActivity webactivity, PullToRefreshWebView pulltorefreshwebview, String s, String s1) {
        super();
        openMode = AppConstants.OPEN_MODE_NEW;
        name = "";
        activity = webactivity;
        refreshView = pulltorefreshwebview;
        if (s1 != null && s1.length() > 0) {
            name = s1;
        }
        if (s != null && s.length() > 0) {
            openMode = s;
        }
    }

    public final String getName() {
        return name;
    }

    /**
     * Null or empty modes are ignored, and the previous mode is kept.
     */
    public final void setOpenMode(String s) {
        if (s != null && s.length() > 0) {
            openMode = s;
        }
    }

    /**
     * Stores the array under the URL the web view shows now, making the map on first use; when
     * there is no URL, nothing is stored.
     */
    public final void putCachedArray(JSONArray jsonarray) {
        String s = refreshView.getRefreshableView().getUrl();
        if (s != null) {
            if (cache == null) {
                cache = new HashMap();
            }
            cache.put(s, jsonarray);
        }
    }

    /**
     * Returns null when there is no URL, no map yet, or no entry for the current URL.
     */
    public final JSONArray getCachedArray() {
        String s = refreshView.getRefreshableView().getUrl();
        if (s != null && cache != null && cache.containsKey(s)) {
            return (JSONArray) cache.get(s);
        } else {
            return null;
        }
    }
}
