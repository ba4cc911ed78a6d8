/*
 * Button handler that asks the landing page dialog to share its page. If sharing throws, it logs
 * the page URL instead.
 */
package cn.domob.android.ssp;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
  ShareClickListener(LandingPageDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    try {
      this.owner.share();
    } catch (Exception e) {
      AdUtil.logError(this, "intent " + this.owner.url + " error");
    }
  }

  final LandingPageDialog owner;
}
