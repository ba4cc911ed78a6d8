// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no Maven
// registry serves under these names. Written from the calls in com.fenberen.imuapp.sdk.UserApi.
package com.tencent.mm.sdk.openapi;

/**
 * A request to the WeChat app.
 */
public abstract class BaseReq {

	/** caller's id of this request */
	public String transaction;
}
