/*
 * Rebuilds Entity objects from a Parcel and allocates Entity arrays, so Entity values can travel
 * in Android parcels.
 */
package com.obvanex.client_ui;

import android.os.Parcel;
import android.os.Parcelable;

final class EntityCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new Entity(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Entity[size];
	}
}
