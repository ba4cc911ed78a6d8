package com.obvanex.appmill_m188;

final class EbookRunnable implements Runnable {
    final ebookReader reader;

    EbookRunnable(ebookReader ebookreader) {
        reader = ebookreader;
    }

    public final void run() {
        // Posted as a runnable so it runs later instead of inside the current call.
        reader.slideOutAndScheduleReveal();
    }
}
