/*
 * Holds one popup window with its style and name, plus the manager that owns it.
 */
package com.obvanex.client_ui;

import android.widget.PopupWindow;

final class PopupEntry{
	
	final PopupWindowMgr mgr;
	
	PopupWindow popup;
	PopupStyle style;
	String name;
	
	public PopupEntry(PopupWindowMgr mgr, PopupWindow p, PopupStyle s){
		this.mgr = mgr;
		this.popup = p;
		this.style = s;
	}
}
