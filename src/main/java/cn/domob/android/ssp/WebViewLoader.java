/*
 * Tracks one ad load into an AdWebView. loadContent installs a LoaderWebViewClient and starts a
 * TimeoutWatcher, and both share the three flags here to decide success, failure and whether the
 * controller was already told.
 */
package cn.domob.android.ssp;

import android.content.Context;

/**
 * WebViewLoader
 * 
 * 对读取数据进行处理
 * 
 */
final class WebViewLoader {
    Context context;
    AdViewListener adController;
    AdWebView webView;

    boolean hasError = false;
    boolean pageFinished = false;
    boolean callbackDone = false;

    WebViewLoader(AdViewListener controller, Context context) {
        this.adController = controller;
        this.context = context;
    }

    /**
     * 加载数据
     * 
     * @param adWebView
     * @param url
     * @param html
     */
    protected final void loadContent(AdWebView adWebView, String url,
            String html) {
        webView = adWebView;
        // Installed before loading so that the first page events reach this loader.
        adWebView.setWebViewClient(new LoaderWebViewClient(this));
        AdUtil.logVerbose(this, "load URL time: " + System.currentTimeMillis());

        // Started before the load so the ten-second limit covers the whole load.
        TimeoutWatcher watcher = new TimeoutWatcher(this);
        watcher.start();

        // A null html loads url directly; otherwise url serves as the base URL for the HTML
        // string.
        if (html == null) {
            AdUtil.logVerbose(this, "Load URL.");
            adWebView.loadUrl(url);
        } else {
            AdUtil.logVerbose(this, "Load data with base URL.");
            adWebView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
        }
    }
}
