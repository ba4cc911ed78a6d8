package com.obvanex.appmill_m188;

final class HideViewRunnable implements Runnable {
    final HideTipTimerTask task;

    HideViewRunnable(HideTipTimerTask hidetiptimertask) {
        task = hidetiptimertask;
    }

    public final void run() {
        // 8 is View.GONE, so the view is hidden and takes no layout space.
        task.reader.nextLayout.setVisibility(8);
    }
}
