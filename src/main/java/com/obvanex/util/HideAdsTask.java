/*
 * When run, tells the owner's activity to hide its ads view.
 */
package com.obvanex.util;

final class HideAdsTask implements Runnable {
	final AttributeParser owner;

	HideAdsTask(AttributeParser owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.getAdsView().hideAdsView();
	}
}
