// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no Maven
// registry serves under these names. Written from the calls in com.fenberen.imuapp.sdk.UserApi.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image content: the image's bytes, a local path or a network URL.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	/** the image as PNG bytes (from the Bitmap constructor) */
	public byte[] imageData;

	public String imagePath;

	public String imageUrl;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		this.imageData = out.toByteArray();
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}
}
