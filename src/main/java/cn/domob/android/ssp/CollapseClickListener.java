/*
 * Button handler that calls the landing page dialog's collapse() on each click.
 */
package cn.domob.android.ssp;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
  CollapseClickListener(LandingPageDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    this.owner.collapse();
  }

  final LandingPageDialog owner;
}
