/*
 * Holds the static proxy host and port that DownloadTask reads, and checks connectivity through
 * ConnectivityManager.
 */
package com.obvanex.appmill.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetworkUtil {

	/**
	 * The proxy host defaults to null and the port to 0. DownloadTask adds a proxy only when the
	 * host is non-null.
	 */
	private static String	proxyHost;

	private static int		proxyPort;

	private static String	TAG	= "NetWork";

	public static String getProxyHost() {
		return proxyHost;
	}

	public static int getProxyPort() {
		return proxyPort;
	}

	/**
	 * 判断网络状态
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable( Context context ) {
		ConnectivityManager cm = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// This is true only when an active network exists and is connected. If there is no active
		// network, the info is null and the result is false.
		if ( networkInfo != null && networkInfo.isConnected() ) {

			Log.i( TAG, "The net was connected" );
			return true;

		} else {

			Log.i( TAG, "The net was bad!" );
			return false;

		}
	}

}
