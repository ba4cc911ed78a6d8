/*
 * A package-private ViewFlipper that adds only a context constructor.
 */
package cn.domob.android.ssp;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * 容纳两个广告WebView, 换广告时以设定的进出动画切换
 */
class AdFlipper extends ViewFlipper {

    AdFlipper(Context context) {
        super(context);
    }
}
