/*
 * Serializable pair of a string payload and an integer type code, nested in PayRequest so it is
 * written whenever a request is serialized.
 */
package com.fenberen.imuapp.model;

import java.io.Serializable;

public class IdentifiedData implements Serializable {

	private static final long serialVersionUID = -2613563246894084068L;

	private String data;
	
	private int dataType;
	
	public String getData() {
		return data;
	}
	
	public int getDataType() {
		return dataType;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
