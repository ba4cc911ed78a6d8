/*
 * Positive button of the install prompt. It starts the install intent that AdWebViewClient
 * prepared, using that client's context, and the dialog then closes.
 */
package cn.domob.android.ssp;

import android.content.DialogInterface;
import android.content.Intent;

final class InstallClickListener implements DialogInterface.OnClickListener {
  InstallClickListener(AdWebViewClient owner,
      Intent intent) {
    this.owner = owner;
    this.intent = intent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.context.startActivity(this.intent);
  }

  final AdWebViewClient owner;
  final Intent intent;
}
