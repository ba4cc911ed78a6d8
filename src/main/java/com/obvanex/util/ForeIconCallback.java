/*
 * Receives a loaded bitmap and, when it is not null, renders it through renderButtonIcon as the
 * toggle icon of the button given at construction; a null result changes nothing.
 */
package com.obvanex.util;

import android.graphics.Bitmap;
import android.widget.Button;

import com.obvanex.appmill.download.LoadResultListener;

final class ForeIconCallback implements LoadResultListener {

    final Button targetButton;

    ForeIconCallback(Button button) {
        targetButton = button;
    }

    @Override
    public final void onResult(Object bitmapToShow, Object extraParam) {
        Bitmap foreIcon = (Bitmap) bitmapToShow;
        if (foreIcon != null) {
            ButtonRenderer.renderButtonIcon(targetButton, foreIcon, true);
        }
    }
}
