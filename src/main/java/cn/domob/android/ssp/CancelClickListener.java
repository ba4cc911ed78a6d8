package cn.domob.android.ssp;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  CancelClickListener(AdWebViewClient c) {
    this.owner = c;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    
  }

  final AdWebViewClient owner;
}
