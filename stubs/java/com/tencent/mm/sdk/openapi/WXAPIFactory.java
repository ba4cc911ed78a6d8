// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no Maven
// registry serves under these names. Written from the calls in com.fenberen.imuapp.sdk.UserApi.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Creates the WeChat API handle; here the recording stand-in WXAPIStandIn.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPIStandIn(context);
	}
}
