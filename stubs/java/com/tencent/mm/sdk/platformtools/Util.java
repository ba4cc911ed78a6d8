// Stand-in for the WeChat open SDK (libammsdk.jar, package com.tencent.mm.sdk.platformtools), which no
// Maven registry serves under these names. Written from the calls in com.fenberen.imuapp.sdk.UserApi.
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers of the share SDK.
 */
public class Util {

	/**
	 * The bitmap as PNG bytes (e.g. a message thumbnail).
	 *
	 * @param needRecycle recycle the bitmap afterwards
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
