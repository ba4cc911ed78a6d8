/*
 * Checked exception carrying an integer id and a description; the description is kept in its own
 * field, not passed to Exception, so getMessage() stays null.
 */
package com.fenberen.imuapp.app;

public class MusicException extends Exception {

	private String desc;

	private int exceptionId;
	
	public MusicException(int exceptionId, String desc) {
		this.exceptionId = exceptionId;
		this.desc = desc;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public int getExceptionId() {
		return exceptionId;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setExceptionId(int exceptionId) {
		this.exceptionId = exceptionId;
	}
}
