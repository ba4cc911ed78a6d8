/*
 * Holds one media record (song, author, image, URL, category, id and a deleted flag) that Android
 * can pass between components through a Parcel. Fields not set by a constructor stay null, and the
 * deleted flag starts at 0. Category and id can be set only through setters or by reading a
 * Parcel.
 */
package com.obvanex.client_ui;

import android.os.Parcel;
import android.os.Parcelable;

public class Entity implements Parcelable {

	private String mAuthor;
	private String mSong;
	private String mImg;
	private String mUrl;
	/**
	 * Stored as an int so it can be written to a Parcel; only 1 counts as deleted.
	 */
	private int mIsDeleted;
	private String mCategory;
	private String mId;
	
	public Entity() {
		this.mIsDeleted = 0;
	}
	
	public Entity(String author, String img) {
		this.mAuthor = author;
		this.mImg = img;
		this.mIsDeleted = 0;
	}
	
	public Entity(String song, String img, String url) {
		this.mSong = song;
		this.mImg = img;
		this.mUrl = url;
		this.mIsDeleted = 0;
	}
	
	public Entity(String song, String author, String img, String url) {
		this.mSong = song;
		this.mAuthor = author;
		this.mImg = img;
		this.mUrl = url;
		this.mIsDeleted = 0;
	}
	
	/**
	 * Reads the fields in the exact order writeToParcel writes them (author, song, img, url,
	 * deleted, category, id); changing one order without the other shifts every later field.
	 */
	public Entity(Parcel in) {
		this.mAuthor = in.readString();
		this.mSong = in.readString();
		this.mImg = in.readString();
		this.mUrl = in.readString();
		this.mIsDeleted = in.readInt();
		this.mCategory = in.readString();
		this.mId = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getAuthor() {
		return this.mAuthor;
	}

	public String getCategory() {
		return this.mCategory;
	}
	
	/**
	 * A parcel carrying any value other than 1, such as 2, reads as not deleted.
	 */
	public boolean getDeleted() {
		return (this.mIsDeleted == 1);
	}
	
	public String getId() {
		return this.mId;
	}

	public String getImg() {
		return this.mImg;
	}

	public String getSong() {
		return this.mSong;
	}
	
	public String getUrl() {
		return this.mUrl;
	}
	
	public void setAuthor(String author) {
		this.mAuthor = author;
	}
	
	public void setCategory(String category) {
		this.mCategory = category;
	}
	
	public void setDeleted(boolean del) {
		this.mIsDeleted = del == true ? 1 : 0;
	}
	
	public void setId(String id) {
		this.mId = id;
	}

	public void setImg(String img) {
		this.mImg = img;
	}
	
	public void setSong(String song) {
		this.mSong = song;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAuthor);
		dest.writeString(mSong);
		dest.writeString(mImg);
		dest.writeString(mUrl);
		dest.writeInt(mIsDeleted);
		dest.writeString(mCategory);
		dest.writeString(mId);
	}

	/**
	 * Android finds this field by name to rebuild Entity objects from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new EntityCreator();
}
