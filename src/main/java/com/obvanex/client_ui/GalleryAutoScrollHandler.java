package com.obvanex.client_ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Runs auto-play steps on the thread that owns the handler, flinging the gallery one item per
 * message.
 */
final class GalleryAutoScrollHandler extends Handler {
    final LocGallery gallery;

    GalleryAutoScrollHandler(LocGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (10 == msg.what) {
            // arg1 holds the play direction chosen by the auto-play task
            // Direction 2 and any value other than 1 give a negative velocity, and direction 1
            // gives a positive one.
            int velocity = msg.arg1 == 1 ? gallery.mGalleryItemWidth : -gallery.mGalleryItemWidth;
            // Nothing is flung while the default placeholder image is shown.
            if (!gallery.mGalleryAdapter.isBeDefaultImg()) {
                ImageView imageView = (ImageView) gallery.mComGallery.getSelectedView();
                if (imageView != null) {
                    Drawable drawable = imageView.getDrawable();
                    // Re-setting the drawable forces a redraw, but this is skipped while zoom is
                    // active.
                    if ((drawable != null) && (!gallery.mPhotoZoom.getEnable())) {
                        imageView.setImageDrawable(null);
                        imageView.setImageDrawable(drawable);
                    }
                }
                gallery.mComGallery.fling(velocity);
            }
        }
    }
}
