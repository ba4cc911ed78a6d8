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

    GalleryAutoScrollHandler(LocGallery paramLocGallery) {
        gallery = paramLocGallery;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        if (10 == paramMessage.what) {
            // arg1 holds the play direction chosen by the auto-play task
            int i = -gallery.mGalleryItemWidth;
            // Direction 2 and any value other than 1 give a negative velocity, and direction 1
            // gives a positive one.
            int i1 = paramMessage.arg1 == 2 ? -gallery.mGalleryItemWidth : i;
            int j = paramMessage.arg1 == 1 ? gallery.mGalleryItemWidth : i1;
            // Nothing is flung while the default placeholder image is shown.
            if (!gallery.mGalleryAdapter.isBeDefaultImg()) {
                ImageView localImageView1 = (ImageView) gallery.mComGallery.getSelectedView();
                if (localImageView1 != null) {
                    Drawable localDrawable = localImageView1.getDrawable();
                    // Re-setting the drawable forces a redraw, but this is skipped while zoom is
                    // active.
                    if ((localDrawable != null) && (!gallery.mPhotoZoom.getEnable())) {
                        localImageView1.setImageDrawable(null);
                        localImageView1.setImageDrawable(localDrawable);
                    }
                }
                gallery.mComGallery.fling(j);
            }
        }
    }
}
