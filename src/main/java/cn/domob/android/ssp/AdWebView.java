package cn.domob.android.ssp;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * 显示广告的WebView
 * 
 * webViewType -1 builds a throw-away view (only read for its user agent) and skips the setup.
 */
class AdWebView extends WebView {

    int webViewType;

    AdWebView(Context context, int webViewType) {
        super(context);
        this.webViewType = webViewType;

        if (webViewType != -1) {
            getSettings().setJavaScriptEnabled(true);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
