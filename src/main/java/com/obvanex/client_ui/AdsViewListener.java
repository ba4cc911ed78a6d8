/*
 * Implements the Domob SSP listener interface h with four callbacks. Each callback only writes its
 * own fixed message to the info log under the DomobSDK tag, and the AdsView it is built with is
 * kept in a field.
 */
package com.obvanex.client_ui;

import android.util.Log;

import cn.domob.android.ssp.h;

final class AdsViewListener
        implements h {
    final AdsView adsView;

    AdsViewListener(AdsView view) {
        adsView = view;
    }

    @Override
    public final void a() {
        Log.i("DomobSDK", "onAdLoaded");
    }

    @Override
    public final void b() {
        Log.i("DomobSDK", "onAdFailed");
    }

    @Override
    public final void c() {
        Log.i("DomobSDK", "onLandingPageOpen");
    }

    @Override
    public final void d() {
        Log.i("DomobSDK", "onLandingPageClose");
    }
}
