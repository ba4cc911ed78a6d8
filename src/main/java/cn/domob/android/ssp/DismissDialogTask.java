/*
 * Runnable that dismisses the landing page dialog; CloseClickListener posts it with a delay.
 */
package cn.domob.android.ssp;

final class DismissDialogTask implements Runnable {
  DismissDialogTask(LandingPageDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    this.owner.dialog.dismiss();
  }

  final LandingPageDialog owner;
}
