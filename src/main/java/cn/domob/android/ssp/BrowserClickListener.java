/*
 * Button handler that opens the landing page in a browser through its dialog. If that throws, it
 * logs the page URL instead of failing.
 */
package cn.domob.android.ssp;

import android.view.View;

final class BrowserClickListener implements View.OnClickListener {
  BrowserClickListener(LandingPageDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    try {
      this.owner.openInBrowser();
    } catch (Exception e) {
      AdUtil.logError(this, "intent " + this.owner.url + " error");
    }
  }

  final LandingPageDialog owner;
}
