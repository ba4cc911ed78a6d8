package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Builds the cover-flow picture of the album gallery: the image with a mirrored copy of its lower
 * half below it, fading out towards the bottom.
 */
final class ReflectedImage {

	private ReflectedImage() {
	}

	/**
	 * Returns a new bitmap of the source's width and one and a half times its height, or null when
	 * the source is null.
	 */
	static Bitmap createReflectedImage(Bitmap src) {
		if (src == null)
			return null;
		int width = src.getWidth();
		int height = src.getHeight();
		int reflectionHeight = height / 2;
		if (reflectionHeight == 0)
			return src;

		// The lower half of the image, flipped upside down.
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(src, 0, height - reflectionHeight, width,
				reflectionHeight, matrix, false);

		Bitmap result = Bitmap.createBitmap(width, height + reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);
		reflection.recycle();

		// Fade the reflection from half opacity to transparent.
		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, height, 0, height + reflectionHeight,
				0x80ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, height + reflectionHeight, paint);
		return result;
	}
}
