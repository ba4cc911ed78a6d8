/*
 * Chrome client that refreshes the landing page dialog on every progress update, before passing
 * the update on to WebChromeClient.
 */
package cn.domob.android.ssp;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
  ProgressChromeClient(LandingPageDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onProgressChanged(WebView view, int progress) {
    this.owner.refresh();
    super.onProgressChanged(view, progress);
  }

  final LandingPageDialog owner;
}
