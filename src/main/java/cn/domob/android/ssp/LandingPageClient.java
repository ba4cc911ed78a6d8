/*
 * Web view client for the landing page dialog. It drives the dialog's loading indicator and title,
 * reports once whether the page loaded or failed, and keeps plain http navigation inside the
 * dialog. Links it does not handle go to AdWebViewClient's ad-click handling.
 */
package cn.domob.android.ssp;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class LandingPageClient extends AdWebViewClient {
  LandingPageClient(LandingPageDialog owner,
      AdController controller) {
    super(controller);
    this.owner = owner;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    AdUtil.logVerbose(this.owner, "onPageFinished");
    this.owner.showTitle();
    
    // The pending flag is cleared before reporting, so only the first outcome is sent. After an
    // error has reported "lp_failed", a following onPageFinished reports nothing.
    if(this.owner.isResultPending()){
        this.owner.clearResultPending();
        new EventReporter(this.context).reportEvent(this.adController.getResponse().getEventTracker(),"lp_success");
    }
    // The spinner started in onPageStarted is stopped and hidden here, and then the dialog
    // refreshes.
    this.owner.loadingView.clearAnimation();
    this.owner.loadingView.setVisibility(View.GONE);
    this.owner.refresh();
  }

  @Override
  public final void onPageStarted(WebView view, String url,
      Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    AdUtil.logVerbose(this.owner, "onPageStarted");
    this.owner.loadingView.setVisibility(View.VISIBLE);
    this.owner.loadingView.startAnimation(this.owner.loadingAnimation);
    this.owner.refresh();
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode,
      String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    
    if (this.owner.isResultPending()) {
        this.owner.clearResultPending();
        new EventReporter(this.context).reportEvent(this.adController.getResponse().getEventTracker(),"lp_failed");
      }
    
    AdUtil
        .logError(
            this.owner,
            String
                .format(
                    "WebView ReceivedError, errorCode=%d, description=%s, failingUrl=%s",
                    errorCode, description, failingUrl));
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view,
      String url) {
    if (url.startsWith("domob")) {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      // A "close" link closes the dialog, and an "inapp" link is decoded and logged but not
      // loaded; both return true. Any other "domob" host falls through to AdWebViewClient.
      if(host.equals("close")){
          this.owner.close();
          return true;
      } else if (host.equals("inapp")) {
        String landingUrl = uri.getQueryParameter("url");
        try {
          landingUrl = URLDecoder.decode(landingUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          AdUtil.logError(this.owner,
              "Error happened during loading Landing Page.");
        }
        AdUtil.logVerbose(this.owner, "Open landing page with URL:" + landingUrl);
        return true;
      } 
    } else if (url.startsWith("http://")) {
      view.loadUrl(url);
      return true;
    }
    return super.shouldOverrideUrlLoading(view, url);
  }

  final LandingPageDialog owner;
}
