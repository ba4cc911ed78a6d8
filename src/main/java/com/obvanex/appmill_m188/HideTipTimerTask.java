/*
 * Timer task that, when run, posts HideViewRunnable to the reader's UI thread, where the view can
 * be changed.
 */
package com.obvanex.appmill_m188;

import java.util.TimerTask;

final class HideTipTimerTask extends TimerTask {
    final ebookReader reader;

    HideTipTimerTask(ebookReader ebookreader) {
        reader = ebookreader;
    }

    public final void run() {
        reader.runOnUiThread(new HideViewRunnable(
                this));
    }
}
