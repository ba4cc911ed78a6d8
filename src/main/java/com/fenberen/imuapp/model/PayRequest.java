/*
 * Serializable bean of string fields for a payment request (cpId, orderId, productId, songId,
 * songDescription, mobileNum, operate, sig, timestamp) plus a nested IdentifiedData. No validation
 * is done here, so every field is null until set.
 */
package com.fenberen.imuapp.model;

import java.io.Serializable;

public class PayRequest implements Serializable {

	/**
	 * Fixed serialVersionUID: streams written with this class stay readable while the field layout
	 * stays compatible, and changing the number makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = 3587434684795857322L;

	private String cpId;
	
	/**
	 * IdentifiedData is Serializable too, so it is written along with the request; a null value is
	 * written as null.
	 */
	private IdentifiedData identifiedData;
	
	private String mobileNum;
	
	private String operate;
	
	private String orderId;
	
	private String productId;
	
	private String sig;
	
	private String songDescription;
	
	private String songId;
	
	private String timestamp;
	
	public String getCpId() {
		return cpId;
	}
	
	public IdentifiedData getIdentifiedData() {
		return identifiedData;
	}
	
	public String getMobileNum() {
		return mobileNum;
	}
	
	public String getOperate() {
		return operate;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}
	
	public String getSig() {
		return sig;
	}
	
	public String getSongDescription() {
		return songDescription;
	}
	
	public String getSongId() {
		return songId;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	
	public void setIdentifiedData(IdentifiedData identifiedData) {
		this.identifiedData = identifiedData;
	}
	
	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}
	
	public void setOperate(String operate) {
		this.operate = operate;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public void setSig(String sig) {
		this.sig = sig;
	}
	
	public void setSongDescription(String songDescription) {
		this.songDescription = songDescription;
	}
	
	public void setSongId(String songId) {
		this.songId = songId;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
