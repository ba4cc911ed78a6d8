/*
 * Receives a loaded bitmap and, when it is not null, rebuilds the stored button's normal
 * background from it, keeping any highlight layer the earlier background had.
 */
package com.obvanex.util;

import android.graphics.Bitmap;
import android.widget.Button;

import com.obvanex.appmill.download.LoadResultListener;

final class NormalBgCallback implements LoadResultListener {

    final Button targetButton;

    NormalBgCallback(Button button) {
        targetButton = button;
    }

    @Override
    public final void onResult(Object bitmapToShow, Object extraParam) {
        Bitmap bgImg = (Bitmap) bitmapToShow;
        if (bgImg != null) {
            ButtonRenderer.renderButtonNormalBg(targetButton, bgImg);
        }
    }
}
