/*
 * Timer task that drives gallery auto-play back and forth. On each tick it picks the direction
 * from the current selection and sends message 10, with that direction in arg1, to the gallery's
 * handler.
 */
package com.obvanex.client_ui;

import android.os.Message;

import java.util.TimerTask;

final class GalleryAutoPlayTask extends TimerTask {
    final LocGallery gallery;
    /**
     * Read once when the task is built, so a change in item count later does not move the end
     * check.
     */
    int count;

    GalleryAutoPlayTask(LocGallery gallery) {
        this.gallery = gallery;
        this.count = gallery.mComGallery.getCount();
    }

    @Override
    public final void run() {
        // The first item sets direction 2 and the last item sets direction 1; any position in
        // between keeps the previous direction. With a single item (count 1), both checks match
        // position 0, and 1 wins.
        if (0 == this.gallery.mComGallery.getSelectedItemPosition())
            this.gallery.mPlayDirect = 2;
        if (this.count - 1 == this.gallery.mComGallery.getSelectedItemPosition())
            this.gallery.mPlayDirect = 1;
        // Posting through the handler moves the work off the timer thread and onto the handler's
        // thread.
        Message msg = this.gallery.mHandler.obtainMessage();
        msg.what = 10;
        msg.arg1 = this.gallery.mPlayDirect;
        this.gallery.mHandler.sendMessage(msg);
    }
}
