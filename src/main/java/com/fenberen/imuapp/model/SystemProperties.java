/*
 * Holds app configuration values: several service URLs, imServer, domobId, a pay filter list, and
 * radio data in list and string form. Only getUacUrl adds logic, by substituting a built-in
 * default. Every other getter returns the stored value, which is null until set, except domobId.
 */
package com.fenberen.imuapp.model;

import java.util.ArrayList;

public class SystemProperties {

	private String mApiUrl;

	/**
	 * Defaults to an empty string rather than null, so callers get a non-null value before any
	 * setter runs.
	 */
	private String domobId = "";
	
	/**
	 * Raw ArrayList with no element type fixed by this class, so callers must cast what they read
	 * out.
	 */
	private ArrayList extRadios;
	
	private String mFbUrl;
	
	private String mImServer;
	
	private ArrayList platformPayFilter;
	
	private String mPlatformPayUrl;
	
	private String mPortaitUpUrl;
	
	private String mReportUrl;
	
	private String mSearchUrl;
	
	private String mUacUrl;
	
	private String strRadios;
	
	public String getApiUrl() {
		return mApiUrl;
	}

	public String getDomobId() {
		return domobId;
	}
	
	public ArrayList getExtRadios() {
		return extRadios;
	}
	
	public String getFbUrl() {
		return mFbUrl;
	}
	
	public String getImServer() {
		return mImServer;
	}
	
	public ArrayList getPlatformPayFilter() {
		return platformPayFilter;
	}
	
	public String getPlatformPayUrl() {
		return mPlatformPayUrl;
	}
	
	public String getPortaitUpUrl() {
		return mPortaitUpUrl;
	}

	public String getReportUrl() {
		return mReportUrl;
	}

	public String getSearchUrl() {
		return mSearchUrl;
	}

	public String getStrRadios() {
		return strRadios;
	}

	public String getUacUrl() {
		// A null or an empty stored value both fall back to the built-in URL, so setUacUrl("")
		// cannot make this method return an empty string.
		if (mUacUrl == null || mUacUrl.length() == 0) {
			return "http://uac.radio-service.example/uac/";
		}
		
		return mUacUrl;
	}
	
	public void setApiUrl(String apiUrl) {
		this.mApiUrl = apiUrl;
	}

	public void setDomobId(String domobId) {
		this.domobId = domobId;
	}
	
	public void setExtRadios(ArrayList extRadios) {
		this.extRadios = extRadios;
	}
	
	public void setFbUrl(String FbUrl) {
		this.mFbUrl = FbUrl;
	}
	
	public void setImServer(String imServer) {
		this.mImServer = imServer;
	}
	
	public void setPlatformPayFilter(ArrayList platformPayFilter) {
		this.platformPayFilter = platformPayFilter;
	}
	
	public void setPlatformPayUrl(String platformPayUrl) {
		this.mPlatformPayUrl = platformPayUrl;
	}
	
	public void setPortaitUpUrl(String portaitUpUrl) {
		this.mPortaitUpUrl = portaitUpUrl;
	}
	
	public void setReportUrl(String reportUrl) {
		this.mReportUrl = reportUrl;
	}
	
	public void setSearchUrl(String searchUrl) {
		this.mSearchUrl = searchUrl;
	}
	
	public void setStrRadios(String strRadios) {
		this.strRadios = strRadios;
	}
	
	public void setUacUrl(String UacUrl) {
		this.mUacUrl = UacUrl;
	}
}
