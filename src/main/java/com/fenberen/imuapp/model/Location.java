package com.fenberen.imuapp.model;

/**
 * Plain holder of a device position in degrees; both values start at 0.
 */
public class Location {

	private double latitude;

	private double longitude;

	public Location() {

	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
