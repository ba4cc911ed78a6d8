/*
 * Dialog button handler that finishes the given DomobActivity when tapped, whichever button it is
 * attached to.
 */
package cn.domob.android.ssp;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
  FinishOnClickListener(DomobActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }

  final DomobActivity activity;
}
