package com.obvanex.appmill_m188;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final HideTipTimerTask task;

    HideViewRunnable(HideTipTimerTask hidetiptimertask) {
        task = hidetiptimertask;
    }

    public final void run() {
        // The view is hidden and takes no layout space.
        task.reader.nextLayout.setVisibility(View.GONE);
    }
}
