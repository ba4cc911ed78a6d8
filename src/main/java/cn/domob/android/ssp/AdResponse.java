/*
 * Parses the server's JSON reply into either an ad description or an error description, recorded
 * in type as "ad" or "error". parse returns null when the text fails to parse or holds neither an
 * "ad" nor an "error" object, so an instance with a null type is never returned. Missing fields
 * get defaults: null strings, zero sizes and refresh, and an animation of 1.
 */
package cn.domob.android.ssp;

import org.json.JSONObject;
import org.json.JSONTokener;

class AdResponse {

	/**
	 * Set only by a successful parse; the controller branches on it.
	 */
	private String type = null;

	// For ad
	private String creativeId;
	private int adWidth;
	private int adHeight;
	/**
	 * In seconds; 0 makes the controller keep its current interval.
	 */
	private int refreshInterval;
	private String adUrl;
	private String clickTracker;
	private String impressionTracker;
	private String eventTracker;
	/**
	 * The renderer checks for "url", which uses adUrl, or "content", which uses adBaseUrl with
	 * adContent.
	 */
	private String adSrc;
	private String adBaseUrl;
	private String adContent;
	/**
	 * 0 means none, 1 means random, and 2 and above mean an AnimationType index plus 2; the
	 * default is 1.
	 */
	private int animation;

	// For error
	private int errorCode;
	private String errorText;

	private AdResponse() {
	}

	/**
	 * Parse ad response and create a AdResponse instance.
	 * 
	 * @param response
	 *            Ad response string in JSON format
	 * @return AdResponse instance or NULL
	 */
	protected static AdResponse parse(String response) {
		AdResponse adResp = new AdResponse();

		if (adResp.parseResponse(response)) {
			AdUtil.logVerbose(AdResponse.class.getSimpleName(),
					"Ad/Error response is ok.");
		} else {
			adResp = null;
		}

		return adResp;
	}

	
	/**
	 * 用JSON包装广告和错误信息
	 * @param response
	 * @return
	 */
	private boolean parseResponse(String response) {
		boolean isOk = false;

		try {
			JSONTokener respToken = new JSONTokener(response);
			JSONObject respObj = new JSONObject(respToken);

			JSONObject adObj = respObj.optJSONObject("ad");
			JSONObject errorObj = respObj.optJSONObject("error");

			// An ad object wins when both are present, so the error fields then stay at their
			// defaults.
			if (adObj != null) { // If there is an ad object
				creativeId = adObj.optString("creative_id", null);
				adWidth = adObj.optInt("ad_width", 0);
				adHeight = adObj.optInt("ad_height", 0);
				refreshInterval = adObj.optInt("refresh", 0);
				adUrl = adObj.optString("ad_url", null);
				clickTracker = adObj.optString("click_tracker", null);
				impressionTracker = adObj.optString("imp_tracker", null);
				eventTracker = adObj.optString("event_tracker", null);

				// For ad src
				adSrc = adObj.optString("ad_src", null);

				// For HTML content
				adBaseUrl = adObj.optString("ad_base_url", null);
				adContent = adObj.optString("ad_content", null);
				
				// For animation
				animation = adObj.optInt("animation", 1);

				// Response object type
				type = "ad";
			} else if (errorObj != null) { // If there is an error object
				errorCode = errorObj.optInt("code", 0);
				errorText = errorObj.optString("text", null);

				// Response object type
				type = "error";
			} else { // If there is no ad object and error object
				// Returning here leaves isOk false, so parse yields null.
				AdUtil.logError(this,
						"There is no ad response or error response.");
				return isOk;
			}
			isOk = true;
		} catch (Exception e) {
			// Any parse exception is logged and leaves isOk false.
			AdUtil.logException(e);
		}

		return isOk;
	}

	protected final int getAdWidth() {
		return adWidth;
	}

	protected final int getAdHeight() {
		return adHeight;
	}

	protected final int getRefreshInterval() {
		return refreshInterval;
	}

	protected final String getAdUrl() {
		return adUrl;
	}

	protected final String getAdSrc() {
		return adSrc;
	}

	protected final String getAdBaseUrl() {
		return adBaseUrl;
	}

	protected final String getAdContent() {
		return adContent;
	}

	protected final String getClickTracker() {
		return clickTracker;
	}

	protected final String getImpressionTracker() {
		return impressionTracker;
	}

	protected final String getEventTracker() {
		return eventTracker;
	}

	protected final int getErrorCode() {
		return errorCode;
	}

	protected final String getErrorText() {
		return errorText;
	}

	protected final int getAnimation() {
		return animation;
	}

	protected final String getType() {
		return type;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DomobAdResponse [creativeID=").append(creativeId)
				.append(", adWidth=").append(adWidth)
				.append(", adHeight=").append(adHeight)
				.append(", refreshInterval=").append(refreshInterval)
				.append(", adURL=").append(adUrl)
				.append(", clickThroughURL=").append(clickTracker)
				.append(", impressionTrackerURL=").append(impressionTracker)
				.append(", errorCode=").append(errorCode)
				.append(", errorContent=").append(errorText)
				.append("]");
		return sb.toString();
	}
}
