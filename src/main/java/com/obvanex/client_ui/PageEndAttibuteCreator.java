/*
 * Parcelable creator that rebuilds PageEndAttibute objects from a Parcel and allocates typed
 * arrays of them when unparcelling.
 */
package com.obvanex.client_ui;

import android.os.Parcel;
import android.os.Parcelable;

final class PageEndAttibuteCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new PageEndAttibute(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PageEndAttibute[size];
	}
}
