/*
 * Passes every touch on the view to the reader's gesture detector and reports the event consumed
 * whenever the detector does.
 */
package com.obvanex.appmill_m188;

import android.view.MotionEvent;
import android.view.View;

final class EbookTouchListener implements View.OnTouchListener {
    final ebookReader reader;

    EbookTouchListener(ebookReader ebookreader) {
        reader = ebookreader;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        return reader.gestureDetector.onTouchEvent(motionevent);
    }
}
