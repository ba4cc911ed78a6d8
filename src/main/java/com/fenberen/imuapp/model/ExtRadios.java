/*
 * Mutable bean for one radio entry: its name, image URL, integer type code and integer new flag.
 * The fields are package-private, so classes in this package can also set them directly.
 */
package com.fenberen.imuapp.model;

public class ExtRadios {
	String imageUrl;
	
	int newFlag;
	
	String radioName;
	
	int radioType;

	public String getImageUrl() {
		return imageUrl;
	}

	public int getNewFlag() {
		return newFlag;
	}

	public String getRadioName() {
		return radioName;
	}

	public int getRadioType() {
		return radioType;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setNewFlag(int newFlag) {
		this.newFlag = newFlag;
	}

	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}

	public void setRadioType(int radioType) {
		this.radioType = radioType;
	}
}
