/*
 * Runnable that calls the reader's slideOutAndScheduleReveal whenever it is run.
 */
package com.obvanex.appmill_m188;

final class SlideOutRunnable implements Runnable {
    final ebookReader reader;

    SlideOutRunnable(ebookReader ebookreader) {
        reader = ebookreader;
    }

    public final void run() {
        reader.slideOutAndScheduleReveal();
    }
}
