/*
 * Wraps android.util.Log under two fixed tags and writes each key and body as "key: body". Every
 * method checks isDebug(), which returns true, so every call is logged. The s methods log at error
 * level under the second tag and take no key.
 */
package com.fenberen.imuapp.utils;

import android.util.Log;

public class LogUtil {
	private static String tag = "imuapp_sdk";
	private static String s_tag = "imuapp_sdk_s";
	
	public static void d(String key, String body) {
		if (isDebug()) {
			Log.d(tag, key + ": " + body);
		}
	}
	
	public static void d(String key, String body, Throwable error) {
		if (isDebug()) {
			Log.d(tag, key + ": " + body, error);
		}
	}
	
	public static void i(String key, String body) {
		if (isDebug()) {
			Log.i(tag, key + ": " + body);
		}
	}
	public static void w(String key, String body) {
		if (isDebug()) {
			Log.w(tag, key + ": " + body);
		}
	}
	
	public static void e(String key, String body) {
		if (isDebug()) {
			Log.e(tag, key + ": " + body);
		}
		
	}
	
	public static void e(String key, String body, Throwable error) {
		if (isDebug()) {
			Log.e(tag, key + ": " + body, error);
		}
	}
	
	
	public static void s(String body) {
		if (isDebug()) {
			Log.e(s_tag, body);
		}
		
	}
	
	public static void s(String body, Throwable error) {
		if (isDebug()) {
			Log.e(s_tag, body, error);
		}
	}
	

	/**
	 * A single switch for every method here; returning false would silence all logging from this
	 * class.
	 */
	private static boolean isDebug() {
		return true;
	}
}
