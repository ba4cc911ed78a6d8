// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no Maven
// registry serves under these names. Written from the calls in com.fenberen.imuapp.sdk.UserApi.
package com.tencent.mm.sdk.openapi;

/**
 * Handle on the WeChat app for one app id.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
