package start;

import android.webkit.WebView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's WebView as the start and the ad tests need it: each page or HTML it is given finishes
 * loading (onPageStarted, progress, onPageFinished), as on a device. Robolectric's own WebView
 * loads nothing and reports nothing unless told to.
 */
@Implements(WebView.class)
public class LoadingWebView extends ShadowWebView {

	public LoadingWebView() {
		performSuccessfulPageLoadClientCallbacks();
	}
}
