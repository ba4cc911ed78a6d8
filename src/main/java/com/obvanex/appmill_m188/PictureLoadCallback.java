/*
 * Shows a loaded picture in the image view passed as the load's tag, but only when the result, the
 * stored URL and the tag are all non-null.
 */
package com.obvanex.appmill_m188;

import android.graphics.Bitmap;

import com.obvanex.appmill.download.LoadResultListener;

final class PictureLoadCallback implements LoadResultListener {
    final PictureViewer viewer;
    final String url;

    PictureLoadCallback(PictureViewer pictureviewer, String url) {
        viewer = pictureviewer;
        this.url = url;
    }

    @Override
    public final void onResult(Object result, Object tag) {
        // The tag must be an ImageView or null, or the cast throws.
        android.widget.ImageView imageview = (android.widget.ImageView) tag;
        if (result != null && url != null) {
            Bitmap bitmap = (Bitmap) result;
            if (imageview != null) {
                imageview.setImageBitmap(bitmap);
            }
        }
    }
}
