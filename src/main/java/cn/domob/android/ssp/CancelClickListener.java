/*
 * Negative button of the install prompt. It does nothing itself, and the alert dialog closes on
 * the click.
 */
package cn.domob.android.ssp;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  CancelClickListener(AdWebViewClient owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    
  }

  final AdWebViewClient owner;
}
