/*
 * Key listener that dismisses the popup menu when the menu key goes down; it returns false, so the
 * key event still propagates.
 */
package com.obvanex.client_ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class PopupMenuKeyListener implements OnKeyListener{
	final PopupWindowMenu menu;
	PopupMenuKeyListener(PopupWindowMenu menu){
		this.menu = menu;
	}
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			menu.popup.dismiss();
		}
		return false;
	}

}
