/*
 * Callbacks for when an ad web view is ready and when the ad refreshes.
 */
package cn.domob.android.ssp;

interface AdViewListener {
    void onAdReady(AdWebView webview);

    void onAdRefresh();
}
