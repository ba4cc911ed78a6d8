/*
 * Runnable that toggles the side menu through showOrHideSlideMenu on the panel's scroll view.
 */
package com.obvanex.client_ui;

final class SideMenuHideRunnable
	implements Runnable
{

	final SideMenuPanel panel;

	SideMenuHideRunnable(SideMenuPanel sidemenupanel)
	{
		panel = sidemenupanel;
	}

	@Override
	public final void run()
	{
		panel.mScrollView.showOrHideSlideMenu();
	}
}
