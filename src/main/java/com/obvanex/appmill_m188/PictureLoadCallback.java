package com.obvanex.appmill_m188;

import android.graphics.Bitmap;

import com.obvanex.appmill.download.LoadResultListener;

final class PictureLoadCallback implements LoadResultListener {
    final PictureViewer viewer;
    final String url;

    PictureLoadCallback(PictureViewer pictureviewer, String s) {
        viewer = pictureviewer;
        url = s;
    }

    @Override
    public final void onResult(Object obj, Object obj1) {
        // The second argument is the target ImageView handed to the loader.
        android.widget.ImageView imageview = (android.widget.ImageView) obj1;
        // Nothing is drawn when the load failed or when no URL was given.
        if (obj != null && url != null) {
            Bitmap bitmap = (Bitmap) obj;
            if (imageview != null) {
                imageview.setImageBitmap(bitmap);
            }
        }
    }
}
