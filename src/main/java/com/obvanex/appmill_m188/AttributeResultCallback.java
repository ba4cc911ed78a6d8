/*
 * Receives the result of an attribute load and decides whether the activity applies it, comparing
 * against the attribute it already held and the load mode.
 */
package com.obvanex.appmill_m188;

import com.obvanex.appmill.download.DataCallback;
import com.obvanex.client_ui.UiAttribute;
import com.obvanex.util.AppConstants;

final class AttributeResultCallback implements DataCallback {
	final WebActivity activity;
	final UiAttribute attribute;
	final int mode;
	
	AttributeResultCallback(WebActivity webactivity, UiAttribute uiattribute, int mode) {
		super();
		activity = webactivity;
		attribute = uiattribute;
		this.mode = mode;
	}

	@Override
	public final void onLoaded(UiAttribute uiattribute, int statusCode) {
	     if (statusCode == 200) {
	        // On success it is applied when there was no earlier attribute or the mode is cache;
	        // in force mode it is applied only if the attribute text changed.
	        if ((attribute == null || mode == AppConstants.ATTR_SRC_CACHE || !uiattribute.getAttribute().equals(attribute.getAttribute())) && (attribute == null || mode == AppConstants.ATTR_SRC_CACHE || mode == AppConstants.ATTR_SRC_FORCE)) {
	            activity.applyAttribute(uiattribute);
	        }
	     } else if (mode == AppConstants.ATTR_SRC_CACHE) {
	        activity.applyAttribute(attribute);
	     }
	}
}
