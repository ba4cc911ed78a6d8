// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no Maven
// registry serves under these names. Written from the calls in com.fenberen.imuapp.sdk.UserApi.
package com.tencent.mm.sdk.openapi;

/**
 * A message to share: title, description, thumbnail and one media object.
 */
public class WXMediaMessage {

	/** the content of a message: text, image, web page */
	public interface IMediaObject {
	}

	public String title;

	public String description;

	public byte[] thumbData;

	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
