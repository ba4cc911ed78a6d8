package com.fenberen.imuapp.model;

import java.io.Serializable;

/**
 * Result of an SDK call (e.g. a WeChat share): a code and its description, passed back to the
 * caller as an Intent extra.
 */
public class ResultMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCode;

	private String resultDesc;

	public ResultMessage() {

	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
