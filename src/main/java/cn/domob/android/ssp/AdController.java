/*
 * Drives the ad lifecycle for one ad view. sendRequest marks a request in flight and starts
 * AdRequestTask on a new thread, and that thread hands its parsed result to onResponse. A
 * successful ad response is rendered on the UI thread by RenderAdRunnable, and the WebView load
 * ends in onAdReady or onAdRefresh. Failures clear the requesting flag, schedule another try
 * through the main-looper handler and tell the listener on the UI thread. pauseSchedule and
 * resumeSchedule keep the refresh countdown across pauses by adding up shownTime.
 */
package cn.domob.android.ssp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

final class AdController implements AdViewListener {

	Context context;
	DomobAdView adView = null;

	private AdResponse response = null;
	private RequestAdRunnable requestTask;
	private Handler handler;
	private long shownTime;

	private String placementId = null;
	private String key = null;
	private int age;
	private String gender = null;

	private long lastRequestTime;
	private int refreshInterval;

	private boolean permissionsGranted = false;
	private boolean loadedOnce;
	private boolean autoRefresh = true;
	private boolean animate = true;

	/**
	 * True from sendRequest until a failure path or clearRequesting resets it, and it blocks a
	 * second concurrent request.
	 */
	private boolean requesting;

	public AdController(DomobAdView adView) {
		AdUtil.logVerbose(this, "Init DomobAdController.");

		// Refresh period in milliseconds; 20000 is both the default and the floor applied to
		// server values in onResponse.
		refreshInterval = 20000;
		requestTask = new RequestAdRunnable(this);
		// Bound to the main looper, so requestTask runs on the UI thread even when it is posted
		// from the request thread in onResponse.
		handler = new Handler(Looper.getMainLooper());
		shownTime = 0;
		loadedOnce = false;
		requesting = false;
		lastRequestTime = 0;

		this.adView = adView;
		context = adView.getAdContext();
		// Checked once here; checkSettings only reads this cached result.
		permissionsGranted = AdUtil.checkPermissions(context);
	}

	/**
	 * 重新请求广告
	 */
	protected final void scheduleRequest() {
		if (autoRefresh) {
			AdUtil.logDebug(
					this,
					"Start schedule new request. Refresh interval is "
							+ refreshInterval);
			// Removing first keeps at most one pending requestTask, so repeated scheduling
			// restarts the countdown instead of stacking requests.
			handler.removeCallbacks(requestTask);
			handler.postDelayed(requestTask, refreshInterval);
		}
	}

	/**
	 * Starts a fresh countdown: the ad counts as shown from timestamp, with no time carried over.
	 */
	protected final void markAdStart(long timestamp) {
		lastRequestTime = timestamp;
		shownTime = 0;
	}

	/**
	 * 广告界面初始化
	 */
	@Override
	public final void onAdReady(AdWebView newAdWebView) {
		if (animate) {
			// Mode 0 shows the ad without animation, 1 picks one AnimationType at random, and
			// higher values pick index mode minus 2; for example, mode 4 selects index 2,
			// SLIDE_FROM_LEFT_TO_RIGHT.
			int mode = response.getAnimation();
			switch (mode) {
			case 0: // 无动画
				adView.showAd(newAdWebView, null);
				break;

			case 1: // 随机动画
				int amount = AnimationType.values().length;
				// Math.random() is in [0, 1), so with five types rand is 0 to 4.
				int rand = (int) (Math.random() * amount);
				adView.showAd(newAdWebView,
						AnimationFactory.createAnimations(AnimationType
								.values()[rand]));
				break;

			default: // 指定动画
				mode -= 2;
				// Values such as 7 (index 5) or negative modes fall outside the enum, and the ad
				// is then shown without animation.
				if ((mode >= 0) && (mode < AnimationType.values().length)) {
					adView.showAd(newAdWebView,
							AnimationFactory.createAnimations(AnimationType
									.values()[mode]));
				} else {
					AdUtil.logError(this, "Invalid animation type index.");
					adView.showAd(newAdWebView, null);
				}
				break;
			}
		} else {
			adView.showAd(newAdWebView, null);
		}
	}

	/*
	 * 处理服务器返回的广告响应
	 */
	public final void onResponse(AdResponse adResponse) {
		if (adResponse != null) {
			response = adResponse;
			// Only an "ad" response is rendered. Rendering is handed to the UI thread because this
			// method runs on the request thread, and requesting is not cleared on this path.
			if (adResponse.getType().equals("ad")) {
				// A refresh of 0 keeps the current interval; otherwise seconds become milliseconds
				// with a 20000 floor, so 5 gives 20000 and 30 gives 30000.
				if (adResponse.getRefreshInterval() != 0) {
					refreshInterval = adResponse.getRefreshInterval() * 1000;
					if (refreshInterval < 20000) {
						refreshInterval = 20000;
					}
				}

				((Activity) context).runOnUiThread(new RenderAdRunnable(this,
						adResponse));
				AdUtil.logDebug(this, "Get ad response successfully.");
				return;
			} else if (adResponse.getType().equals("error")) {
				Log.e("DomobSDK", String.format(
						"Response contains error info. "
								+ "Error code is [%d] and error content is [%s]",
						adResponse.getErrorCode(), adResponse.getErrorText()));
			} else {
				AdUtil.logError(
						this,
						"Unexpected resp, Try to request again after refresh interval.");
			}
		} else {
			AdUtil.logError(
					this,
					"AdResponse instance is null. Try to request again after refresh interval.");
		}

		// Reached for error, unknown-type and null responses. The flag is cleared before
		// scheduling so that the next timed requestAd can send.
		AdUtil.logDebug(this, "Failed to get ad response.");
		requesting = false;
		scheduleRequest();
		((Activity) context).runOnUiThread(new AdViewNotifyRunnable(this));
	}

	protected final void setPlacementId(String placementIdValue) {
		placementId = placementIdValue;
	}

	/**
	 * Cancels any pending request and zeroes both counters; sendRequest calls it so that a new ad
	 * starts with no carried-over time.
	 */
	protected final void resetTimers() {
		handler.removeCallbacks(requestTask);
		shownTime = 0;
		lastRequestTime = 0;
	}

	protected final void pauseSchedule() {
		if (autoRefresh) {
			handler.removeCallbacks(requestTask);
			// Adds the time since the last start or resume; for example, 12000 ms shown before
			// pausing leaves shownTime at 12000.
			shownTime += (System.currentTimeMillis() - lastRequestTime);
			AdUtil.logVerbose(this, "Pause schedule and the ad has shown "
					+ shownTime + "ms");
		}
	}

	protected final void resumeSchedule() {
		// Restarting the clock here makes the next pause count only the time after this resume.
		lastRequestTime = System.currentTimeMillis();
		if (autoRefresh) {
			// With an interval of 20000 and shownTime of 12000, the request is posted after 8000
			// ms; once shownTime reaches the interval, it requests at once.
			long remainTime = refreshInterval - shownTime;
			if (remainTime <= 0) {
				AdUtil.logVerbose(this, "Maybe there is no ad, request no.");
				requestAd();
			} else {
				AdUtil.logVerbose(this, "Resume with remaining time:"
						+ remainTime);
				handler.removeCallbacks(requestTask);
				handler.postDelayed(requestTask, remainTime);
			}
		}
	}

	/**
	 * Fails when the placement id is null or empty, or when the permission check made at
	 * construction failed.
	 */
	protected final boolean checkSettings() {
		AdUtil.logVerbose(this, "Check settings and permissions.");
		if (placementId == null || placementId.length() == 0) {
			Log.w("DomobSDK", "Please set your PlacementID first.");
			return false;
		} else {
			if (permissionsGranted) {
				AdUtil.logVerbose(this, "All permissions are ok.");
				return true;
			} else {
				Log.w("DomobSDK", "Permission denied.");
				return false;
			}
		}
	}

	protected final void requestAd() {
		AdUtil.logDebug(this, "Method called: requestAd().");
		// A request is sent only while the view is visible, shown, in a visible window and
		// focused; otherwise this call only logs and schedules nothing.
		if (adView.getVisibility() != View.VISIBLE
				|| !adView.isWindowVisible() || !adView.isShownInWindow()
				|| !adView.isWindowFocused()) {
			AdUtil.logWarn(this, "DomobAdView is not visible or it has no focus.");
		} else {
				if (!requesting) {
					sendRequest();
				} else {
					AdUtil.logWarn(this, "DomobAdView is requesting.");
				}
		}

	}

	protected final String getPlacementId() {
		return placementId;
	}

	protected final String getKey() {
		return key;
	}

	protected final int getAge() {
		return age;
	}

	protected final String getGender() {
		return gender;
	}

	protected final Context getContext() {
		return context;
	}

	protected final void clearRequesting() {
		requesting = false;
	}

	protected final AdListener getCallback() {
		return adView.getListener();
	}

	protected final boolean isLoadedOnce() {
		return loadedOnce;
	}

	protected final void markLoadedOnce() {
		loadedOnce = true;
	}

	protected final AdResponse getResponse() {
		return response;
	}

	/*
	 * 广告内容请求重载
	 */
	protected final void sendRequest() {
		// Setting requesting before the thread starts means any further call is refused until a
		// failure path or clearRequesting resets it.
		if (!requesting) {
			resetTimers();
			AdUtil.logDebug(this, "Load after schedule request.");
			requesting = true;
			AdRequest adRequest = new AdRequest(this);
			AdUtil.logDebug(adRequest, "Start to request ad.");
			(new Thread(new AdRequestTask(adRequest))).start();
		} else {
			AdUtil.logWarn(this, "An ad is requesting.");
		}
	}

	/*
	 * WebView加载失败
	 */
	@Override
	public final void onAdRefresh() {
		AdUtil.logError(this, "Failed to load WebView.");
		// Called by the WebView loader on a load error or timeout, possibly from the watcher
		// thread; it clears the flag, schedules a retry and notifies the listener on the UI
		// thread.
		requesting = false;
		scheduleRequest();
		((Activity) context).runOnUiThread(new WebViewFailedRunnable(this));
	}

}
