/*
 * Parcelable holder for a page-end option's name, link and visibility flag. The Parcel constructor
 * reads the two strings and the int in the same order writeToParcel writes them, so a new field
 * must be added to both in step. CREATOR is the static field Android looks up to rebuild
 * instances.
 */
package com.obvanex.client_ui;

import android.os.Parcel;
import android.os.Parcelable;

public class PageEndAttibute implements Parcelable {
	private String mBookOptName;
	private String mBookOptHref;
	private int visible;

	public PageEndAttibute() {

	}

	public PageEndAttibute(Parcel in) {
		this.mBookOptName = in.readString();
		this.mBookOptHref = in.readString();
		this.visible =in.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public String getBookOptHref() {
		return mBookOptHref;
	}

	public String getBookOptName() {
		return mBookOptName;
	}
	
	public int getVisible() {
		return visible;
	}

	public void setBookOptHref(String optHref) {
		mBookOptHref = optHref;
	}

	public void setBookOptName(String optName) {
		mBookOptName = optName;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mBookOptName);
		dest.writeString(this.mBookOptHref);
		dest.writeInt(this.visible);
	}

	public static final Parcelable.Creator CREATOR = new PageEndAttibuteCreator();
}
