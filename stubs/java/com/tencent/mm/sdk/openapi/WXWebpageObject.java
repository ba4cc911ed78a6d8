// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no Maven
// registry serves under these names. Written from the calls in com.fenberen.imuapp.sdk.UserApi.
package com.tencent.mm.sdk.openapi;

/**
 * Web page content.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}
}
