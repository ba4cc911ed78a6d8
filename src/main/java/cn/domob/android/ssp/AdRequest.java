/*
 * Holds the controller, its context and the HTTP connector for one ad request. sendRequest runs a
 * GET on the connector, which AdRequestTask must assign first, and returns the response text, or
 * null when any exception is thrown.
 */
package cn.domob.android.ssp;

import android.content.Context;

final class AdRequest {

	Context context;

	AdController controller;
	HttpConnector connector;

	/**
	 * 关联参数初始化
	 * @param controller
	 * 
	 */
	public AdRequest(AdController controller) {
		AdUtil.logDebug(this, "New instance of DomobAdRequest.");
		this.controller = controller;
		this.context = controller.getContext();
	}
	
	/**
	 * 服务器连接
	 * @return
	 */
	final String sendRequest() {
		String respStr = null;

		try {
			connector.doGet();
			respStr = connector.getResponse();
		} catch (Exception e) {
			AdUtil.logException(e);
		}
		return respStr;
	}

}
