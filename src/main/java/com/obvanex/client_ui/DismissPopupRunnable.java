/*
 * Runnable that closes one popup: it stops the manager's animation, dismisses the entry's window,
 * then has the manager clear that entry.
 */
package com.obvanex.client_ui;

final class DismissPopupRunnable implements Runnable{
	
	final PopupWindowMgr mgr;
	final PopupEntry popupEntry;
	
	DismissPopupRunnable(PopupWindowMgr mgr, PopupEntry popupEntry){
		this.mgr = mgr;
		this.popupEntry = popupEntry;
	}
	
	@Override
	public final void run(){
		mgr.stopAnim();
		popupEntry.popup.dismiss();
		mgr.clearPopPkg(popupEntry);			
	}
}
