package start;

import android.view.MotionEvent;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's WebView as the start and the ad tests need it: each page or HTML it is given finishes
 * loading (onPageStarted, progress, onPageFinished), as on a device, an http(s) page fetched from its
 * server; each page it loads (not a javascript: URL) goes into its history, and going back or reloading
 * loads that page again; it takes the room its layout gives it and the touches on its page. Robolectric's own WebView loads nothing and
 * reports nothing unless told to, records no load in its history, and keeps a frame of 0x0.
 */
@Implements(WebView.class)
public class LoadingWebView extends ShadowWebView {

	@RealObject
	private WebView view;

	public LoadingWebView() {
		performSuccessfulPageLoadClientCallbacks();
	}

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		load(url, additionalHttpHeaders);
		if (!url.startsWith("javascript:"))
			pushEntryToHistory(url);
	}

	/** The engine fetches an http(s) page from its server (on its own thread), and the load finishes. */
	private void load(String url, Map<String, String> additionalHttpHeaders) {
		if (url.matches("https?://.*"))
			new Thread(() -> {
				try (java.io.InputStream page = new java.net.URL(url).openStream()) {
					page.readAllBytes();
				} catch (java.io.IOException e) {
					// the page is not there: the engine shows its own error page
				}
			}, "WebViewFetch").start();
		super.loadUrl(url, additionalHttpHeaders);
	}

	@Implementation
	@Override
	protected void goBack() {
		if (canGoBack()) {
			super.goBack();
			load(getUrl(), null);
		}
	}

	@Implementation
	@Override
	protected void reload() {
		super.reload();
		WebHistoryItem current = copyBackForwardList().getCurrentItem();
		if (current != null)
			load(current.getUrl(), null);
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		boolean changed = left != view.getLeft() || top != view.getTop() || right != view.getRight() || bottom != view.getBottom();
		view.setRight(right);
		view.setBottom(bottom);
		view.setLeft(left);
		view.setTop(top);
		return changed;
	}

	@Implementation(methodName = "onTouchEvent")
	protected boolean takeTouch(MotionEvent event) {
		return true;
	}
}
