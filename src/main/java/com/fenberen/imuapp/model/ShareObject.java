/*
 * Serializable description of content to share: a type code, text, an image given as a Bitmap
 * and/or a URL, and a web page's URL, title and description. Custom writeObject and readObject
 * hooks carry the Bitmap through Java serialization.
 */
package com.fenberen.imuapp.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ShareObject implements Serializable {
	private static final long serialVersionUID = 1215462209473620299L;
	
	/**
	 * Android Bitmap does not implement Serializable, so the image is serialized as PNG bytes by
	 * writeObject and decoded again by readObject.
	 */
	private transient Bitmap image;
	
	private String imageUrl;
	
	private String text;
	
	private int type;
	
	private String webPageDescription;
	
	private String webPageTitle;
	
	private String webPageUrl;
	
	public Bitmap getImage() {
		return image;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public String getText() {
		return text;
	}
	
	public int getType() {
		return type;
	}
	
	public String getWebPageDescription() {
		return webPageDescription;
	}
	
	public String getWebPageTitle() {
		return webPageTitle;
	}
	
	public String getWebPageUrl() {
		return webPageUrl;
	}
	
	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setWebPageDescription(String webPageDescription) {
		this.webPageDescription = webPageDescription;
	}
	
	public void setWebPageTitle(String webPageTitle) {
		this.webPageTitle = webPageTitle;
	}
	
	public void setWebPageUrl(String webPageUrl) {
		this.webPageUrl = webPageUrl;
	}
	
	/**
	 * Writes the non-transient fields first, then exactly one extra object: the image's PNG bytes,
	 * or null when there is no image. This gives readObject a fixed single object to read after
	 * the defaults.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		ByteArrayOutputStream png = null;
		if (image != null) {
			png = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 does not change the output.
			image.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		out.writeObject(png == null ? null : png.toByteArray());
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Must read in the same order writeObject wrote. A null array restores a null image, and
		// bytes that BitmapFactory cannot decode also give null.
		byte[] png = (byte[]) in.readObject();
		image = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
	}
}
