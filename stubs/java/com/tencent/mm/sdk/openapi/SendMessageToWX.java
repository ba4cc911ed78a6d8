// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no Maven
// registry serves under these names. Written from the calls in com.fenberen.imuapp.sdk.UserApi.
package com.tencent.mm.sdk.openapi;

/**
 * Sending a message to a WeChat chat or to the timeline.
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {

		/** to a friend / chat */
		public static final int WXSceneSession = 0;

		/** to the timeline (moments) */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		public int scene;

		public Req() {
		}
	}
}
