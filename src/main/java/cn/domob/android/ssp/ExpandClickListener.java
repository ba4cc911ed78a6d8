/*
 * Button handler that calls the landing page dialog's expand() on each click.
 */
package cn.domob.android.ssp;

import android.view.View;

final class ExpandClickListener implements View.OnClickListener {
  ExpandClickListener(LandingPageDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    this.owner.expand();
  }

  final LandingPageDialog owner;
}
