/*
 * Runnable that shows the given popup window centered, with no offset, in the window that holds
 * the anchor view.
 */
package com.obvanex.client_ui;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

final class ShowPopupRunnable implements Runnable{
	
	final PopupWindowMgr mgr;
	final PopupWindow window;
	final View view;
	
	ShowPopupRunnable(PopupWindowMgr mgr, PopupWindow window, View view){
		this.mgr = mgr;
		this.window = window;
		this.view = view;
	}
	
	@Override
	public final void run(){
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
}
