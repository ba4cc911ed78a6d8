/*
 * Runs on its own thread to perform one ad request. It gathers device and targeting values into a
 * parameter map, encodes them, sends them through the request's HttpConnector and parses the
 * reply. The result, or null when nothing came back or parsing failed, is always handed to the
 * controller's onResponse on this thread.
 */
package cn.domob.android.ssp;

import java.util.HashMap;

final class AdRequestTask implements Runnable {

	final AdRequest request;

	AdRequestTask(AdRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		String respStr = null;
		HashMap<String, String> params = new HashMap<String, String>();
		// The values up to the device model and the time zone are added unconditionally; the rest
		// are added only when non-null or non-zero.
		params.put("v", String.valueOf(1)); // version code
		params.put("id", request.controller.getPlacementId()); // placement id
		params.put("ip", DeviceInfo.getLocalIp()); // ip
		params.put("udid", DeviceInfo.getDeviceId(request.context)); // device id
		params.put("ua", DeviceInfo.getUserAgent(request.context)); // user agent
		params.put("os", "android," + DeviceInfo.getOsVersion()); // android version
		params.put("device", DeviceInfo.getModel()); // device model
		// Android ID
		if (DeviceInfo.getAndroidId(request.context) != null) {
			params.put("aid", DeviceInfo.getAndroidId(request.context));
		}
		// SDK Key
		if (request.controller.getKey() != null) {
			params.put("k", request.controller.getKey());
		}
		// Location
		if (DeviceInfo.getLocation(request.context) != null) {
			params.put("l", DeviceInfo.getLocation(request.context));
		}
		// Time zone
		params.put("z", DeviceInfo.getTimezoneOffset());
		// Screen size
		if (DeviceInfo.getScaledWidth(request.context) != 0
				&& DeviceInfo.getScaledHeight(request.context) != 0) {
			params.put("ss", DeviceInfo.getScaledWidth(request.context) + "x"
					+ DeviceInfo.getScaledHeight(request.context));
		}
		// Screen density
		if (DeviceInfo.getDensity(request.context) != 0) {
			params.put("sc", String.valueOf(DeviceInfo.getDensity(request.context)));
		}
		// Device orientation
		if (DeviceInfo.getOrientation(request.context) != null) {
			params.put("so", DeviceInfo.getOrientation(request.context));
		}
		// Network type
		if (DeviceInfo.getNetworkType(request.context) != null) {
			params.put("network", DeviceInfo.getNetworkType(request.context));
		}
		// Carrier name
		if (DeviceInfo.getOperatorName(request.context) != null) {
			params.put("carrier", DeviceInfo.getOperatorName(request.context));
		}
		// Age
		if (request.controller.getAge() != 0) {
			params.put("age", String.valueOf(request.controller.getAge()));
		}
		// UserGender
		if (request.controller.getGender() != null) {
			params.put("gender", request.controller.getGender());
		}

		String url = "http://r.ssp.example/ad";
		String reqStr = AdUtil.encodeParams(params);
		AdUtil.logVerbose(request, "Ad req string:" + reqStr);
		// The connector must be set before request.sendRequest, which reads it.
		request.connector = new HttpConnector(request.context, url, reqStr);
		respStr = request.sendRequest();

		// Response
		AdResponse adResponse = null;
		if (respStr != null) {
			AdUtil.logVerbose(request, "Ad resp string:" + respStr);
			adResponse = AdResponse.parse(respStr);
			if (adResponse != null) {
				AdUtil.logVerbose(request, "adResponse obj:"
						+ adResponse.toString());
			}
		} else {
			AdUtil.logError(request, "Ad respStr is null.");
		}

		// Called even with a null response, so the controller clears its requesting flag and
		// schedules a retry.
		request.controller.onResponse(adResponse);
	}

}
