/*
 * Takes the target View from the extra parameter and, when both it and the bitmap exist, sets a
 * background scaled by ButtonRenderer.scaleBitmap, which reads that class's static ratio and
 * scale.
 */
package com.obvanex.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obvanex.appmill.download.LoadResultListener;

final class ViewBgCallback implements LoadResultListener {

    @Override
    public final void onResult(Object bitmapToShow, Object extraParam) {
        View view = (View) extraParam;
        Bitmap bgIcon = (Bitmap) bitmapToShow;

        if (view != null && bgIcon != null) {
            view.setBackgroundDrawable(new BitmapDrawable(ButtonRenderer.scaleBitmap(bgIcon)));
        }
    }

}
