package com.obvanex.util;

import org.json.JSONObject;

final class SetAttributeTask implements Runnable {
	final JSONObject attribute;
	final AttributeParser owner;

	SetAttributeTask(AttributeParser owner, JSONObject attribute) {
		this.owner = owner;
		this.attribute = attribute;
	}

	@Override
	public final void run() {
		// Must run on the UI thread because it changes the ads view.
		owner.activity.getAdsView().setAttribute(attribute);
	}
}
