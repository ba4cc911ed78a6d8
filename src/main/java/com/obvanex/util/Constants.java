/*
 * Gives WebActivity its own names for values, mostly by aliasing AppConstants fields, so the
 * values stay identical to the AppConstants ones. A few constants of its own name intent extras, a
 * request code and URL prefixes and fragments, and getUserAgent forwards to AppConstants.
 */
package com.obvanex.util;

/**
 * WebActivity 使用的常量；与 AppConstants 重名的值即 AppConstants 中的同一个值
 */
public final class Constants {
	public static final int CACHE_VALID = AppConstants.STATUS_CACHED;
	public static final int CACHE_EXPIRED = AppConstants.STATUS_NETWORK;
	public static final String ACTION_AUDIO_CONTROL = AppConstants.ACTION_AUDIO_CONTROL;
	/**
	 * The command action is AppConstants.ACTION_AUDIO_PLAY, which is the same string that
	 * AppConstants.exitAction uses.
	 */
	public static final String ACTION_AUDIO_COMMAND = AppConstants.ACTION_AUDIO_PLAY;
	public static final String EXTRA_URL = AppConstants.EXTRA_URL;
	public static final String EXTRA_RESULT = AppConstants.RESULT_DATA_KEY;
	public static final String TARGET_TAB = AppConstants.TARGET_TAB;
	public static final String TARGET_CURRENT = AppConstants.TARGET_CURRENT;
	public static final String EXTRA_ANIM = "anim";
	public static final String EXTRA_BOOKSHELF = "bookshelf";
	public static final String EXTRA_JS_CALLBACK = "js_callback";
	public static final int REQUEST_JS_ACTIVITY = 1;
	public static final String JS_PREFIX = "javascript:";
	/** 插件调用前缀，9 个字符 */
	public static final String OPT_PREFIX = "native://";
	/**
	 * Together with PHOTO_INDEX_PARAM and PHOTO_QUERY_SUFFIX, this gives fragments used to build
	 * photo-page query strings.
	 */
	public static final String QUERY_SEPARATOR = "?";
	/** 图片序号参数，4 个字符 */
	public static final String PHOTO_INDEX_PARAM = "idx=";
	public static final String PHOTO_QUERY_SUFFIX = "&mode=photo";

	private Constants() {
	}

	public static String getUserAgent() {
		// This returns whatever AppConstants.setUserAgent last built, or the system fallback.
		return AppConstants.getUserAgent();
	}
}
