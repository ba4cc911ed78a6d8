/*
 * Closes the landing page dialog, then dismisses it 500 ms later by posting a DismissDialogTask on
 * the dialog's handler.
 */
package cn.domob.android.ssp;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  CloseClickListener(LandingPageDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    this.owner.close();
    DismissDialogTask dismissTask = new DismissDialogTask(this.owner);
    this.owner.handler.postDelayed(dismissTask, 500L);
  }

  final LandingPageDialog owner;
}
