/*
 * Casts the extra parameter to the target Button and, when the loaded bitmap is not null, renders
 * it as that button's plain, non-toggle icon.
 */
package com.obvanex.util;

import android.graphics.Bitmap;
import android.widget.Button;

import com.obvanex.appmill.download.LoadResultListener;

final class IconCallback implements LoadResultListener {

    @Override
    public final void onResult(Object bitmapToShow, Object extraParam) {
        Button button = (Button) extraParam;
        final Bitmap icon = (Bitmap) bitmapToShow;

        if (icon != null) {
            ButtonRenderer.renderButtonIcon(button, icon, false);
        }
    }

}
