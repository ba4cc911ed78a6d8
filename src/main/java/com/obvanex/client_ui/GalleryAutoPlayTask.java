package com.obvanex.client_ui;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that reverses the auto-play direction at each end and posts a step to the handler.
 */
final class GalleryAutoPlayTask extends TimerTask {
    final LocGallery gallery;
    int count;

    GalleryAutoPlayTask(LocGallery paramLocGallery) {
        this.gallery = paramLocGallery;
        // The count is taken once, so items added later do not move the end where the direction
        // reverses.
        this.count = paramLocGallery.mComGallery.getCount();
    }

    @Override
    public final void run() {
        // At the first item the direction becomes 2, and at the last item it becomes 1.
        if (0 == this.gallery.mComGallery.getSelectedItemPosition())
            this.gallery.mPlayDirect = 2;
        if (this.count - 1 == this.gallery.mComGallery.getSelectedItemPosition())
            this.gallery.mPlayDirect = 1;
        Message localMessage = this.gallery.mHandler.obtainMessage();
        localMessage.what = 10;
        localMessage.arg1 = this.gallery.mPlayDirect;
        this.gallery.mHandler.sendMessage(localMessage);
    }
}
