/*
 * Receives a loaded bitmap and, when it is not null, layers it as the pressed highlight of the
 * stored button; this has an effect only if that button already has a StateListDrawable
 * background.
 */
package com.obvanex.util;

import android.graphics.Bitmap;
import android.widget.Button;

import com.obvanex.appmill.download.LoadResultListener;

final class HighlightBgCallback implements LoadResultListener {

    final Button targetButton;

    HighlightBgCallback(Button button) {
        targetButton = button;
    }

    @Override
    public final void onResult(Object bitmapToShow, Object extraParam) {
        final Bitmap foreImg = (Bitmap) bitmapToShow;
        if (foreImg != null) {
            ButtonRenderer.renderButtonHighlightBg(targetButton, foreImg);
        }
    }
}
