// Stand-in for the analytics SDK class com.analytics.tracker.PageTracker, which no Maven registry
// serves. Written from the calls in com.obvanex.appmill_m188.BaseActivity (onResume / onPause of
// every screen). It sends nothing: it only logs which screen was shown or left.
package com.analytics.tracker;

import android.content.Context;
import android.util.Log;

public class PageTracker {

	private static final String TAG = "PageTracker";

	public static void onResume(Context context) {
		Log.d(TAG, "page start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "page end: " + context.getClass().getName());
	}
}
