/*
 * Main web-app screen built on WebActivity. onCreate sets the layout and appends the package name
 * to the shared close action before the base class registers its receiver, then re-reads the
 * intent's URL unless launched from history. findViews checks connectivity, stores device and
 * screen metrics in static fields of AppConstants and ButtonRenderer, creates the first tab from
 * the configured home page and shows the splash view. onPrepareViews and onInitData add and later
 * hide a loading animation under the splash. Later intents go through onNewIntent to the same
 * reloadCurrent path.
 */
package com.obvanex.appmill_m188;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenberen.imuapp.sdk.UserApi;
import com.obvanex.appmill.download.NetworkUtil;
import com.obvanex.client_ui.FooterPanel;
import com.obvanex.client_ui.SideMenuPanel;
import com.obvanex.client_ui.TipDialog;
import com.obvanex.pulltorefreshview.PullToRefreshWebView;
import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.CacheStorage;
import com.obvanex.util.LocalServiceRestarter;
import com.obvanex.util.StatisticsReporter;

public class AppmillAndroidActivity extends WebActivity {

	/**
	 * Same object as this; reassigned in findViews and passed where an activity reference is
	 * needed, such as the cache manager and user-agent setup.
	 */
	protected AppmillAndroidActivity activity2 = this;

	private void reloadCurrent() {
		// 读取当前页面内容
		String url = getIntent().getStringExtra(AppConstants.extraUrl);
		// A missing or blank URL extra means there is nothing to reload, so neither branch below
		// runs.
		if (url == null || url.trim().length() == 0)
			return;
		// 在新创建了activity处理
		String target = getIntent().getStringExtra("target");
		// Only the exact targetNewPage value opens the URL through navigateTo; any other or absent
		// target waits on the panels instead.
		if (target != null && target.equals(AppConstants.targetNewPage))
			navigateTo(url, AppConstants.targetNewPage);
		else {

			FooterPanel footPanel = (FooterPanel) getMsgDispatch().getModule("footer");
			SideMenuPanel sideMenuPanel = (SideMenuPanel) getMsgDispatch().getModule("sideMenu");

			// The panels are looked up here on the calling thread, and the waiting is done on a
			// new thread by PanelWaiter; either panel may be null.
			new Thread(new PanelWaiter(this, footPanel, sideMenuPanel)).start();
		}
	}

	// 已初始化的侧边菜单的结果优先于底部栏的结果
	static boolean hasColumn(AppmillAndroidActivity activity, String column) {
		FooterPanel footPanel = (FooterPanel) activity.getMsgDispatch().getModule("footer");
		SideMenuPanel sideMenuPanel = (SideMenuPanel) activity.getMsgDispatch().getModule("sideMenu");
		boolean found = footPanel != null && footPanel.hasInited() ? footPanel.hasColumn(column) : false;
		// Example: footer inited and has the column, side menu inited without it, gives false.
		// Only when the side menu is null or not inited is the footer result used, and that is
		// false when the footer is unusable too.
		return sideMenuPanel != null && sideMenuPanel.hasInited() ? sideMenuPanel.hasColumn(column) : found;
	}

	/**
	 * Set in findViews; onPrepareViews reads its parent, so it must already be assigned by then.
	 */
	View splashView;
	AnimationDrawable loadingAnimation;
	ImageView loadingImage;

	@Override
	protected final void onPrepareViews() {

		// 1.配置一个“正在加载中”的动画效果
		// 获取容器及其高度画面
		RelativeLayout splashContainer = (RelativeLayout) splashView.getParent();
		if (splashContainer != null) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(23, 24);
			// The loading image sits at the bottom of the splash view, centred horizontally, with
			// a bottom margin scaled by ButtonRenderer.
			rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.splash);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlp.bottomMargin = ButtonRenderer.scalePixels(20);
			loadingImage = new ImageView(this);
			loadingImage.setBackgroundResource(R.drawable.boot_loading);
			loadingImage.setLayoutParams(rlp);
			splashContainer.addView(loadingImage);

			loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
			// The boot_loading background is cast to AnimationDrawable; starting it is posted to
			// the image's queue through StartThreadRunnable rather than done here.
			loadingImage.post(new StartThreadRunnable(this));
		}

	}

	@Override
	protected final void onInitData() {
		// Stops the animation only when it exists, is visible and running; loadingImage is used
		// without a null check, so onPrepareViews must have created it.
		if (loadingAnimation != null && loadingAnimation.isVisible() && (loadingAnimation.isRunning()))
			loadingAnimation.stop();
		if (loadingImage.getVisibility() == View.VISIBLE)
			loadingImage.setVisibility(View.GONE);

	}

	@Override
	public final void findViews() {

		// No network shows a dialog offering settings or refresh; a connection other than Wi-Fi
		// shows a 5000 ms toast. Setup carries on in both cases.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this).setTitle(R.string.no_net).setMessage(R.string.no_net_message)
					.setPositiveButton(R.string.setting, new WifiSettingsClickListener(this))
					.setNegativeButton(R.string.refresh, new DialogOkListener(this)).show();
		} else if (!AppConstants.isWifiConnected(this)) {
			String warnMsg = getString(R.string.wifi_tip);
			TipDialog tipDialog = new TipDialog(this);
			tipDialog.showToast(warnMsg, 5000);

		}

		// 获取应用的各种参数
		activity2 = this;
		AppConstants.currentActivity = this;

		// 基本view
		appView = (PullToRefreshWebView) this.findViewById(R.id.appView);

		// 初始化应用参数
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Device identifiers are kept in static AppConstants fields for use elsewhere.
		AppConstants.subscriberId = mTelephonyMgr.getSubscriberId();
		AppConstants.simSerialNumber = mTelephonyMgr.getSimSerialNumber();
		AppConstants.deviceId = mTelephonyMgr.getDeviceId();

		// 设置样式绘制时的基准
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		// Width is stored as the shorter side, so a 1920x1080 landscape display is recorded as
		// 1080x1920 in either orientation.
		if (display.getWidth() > display.getHeight())
			AppConstants.setScreenSize(display.getHeight(), display.getWidth());
		else
			AppConstants.setScreenSize(display.getWidth(), display.getHeight());

		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		ButtonRenderer.scale = displayMetrics.density;
		ButtonRenderer.density = displayMetrics.densityDpi;
		ButtonRenderer.appContext = this;
		// These use the display size in the current orientation; baseHeight removes the status
		// bar, for example 1920 - 72 = 1848.
		ButtonRenderer.baseWidth = display.getWidth();
		ButtonRenderer.fallbackHeight = display.getHeight();
		int statusBarHeight = getStatusBarHeight();
		ButtonRenderer.baseHeight = ButtonRenderer.fallbackHeight - statusBarHeight;
		AppConstants.init();
		AppConstants.setUserAgent(activity2, appView.getRefreshableView().getSettings().getUserAgentString());

		String startUrl = AppConfig.getInstance(context).getHomePageUrl();
		super.setPageTitle(startUrl);
		// 初始化第一个web页
		WebPageData webPage = new WebPageData(this, appView, startUrl);
		// The home page becomes the first tab before super.findViews runs.
		this.tabs.add(webPage);

		super.findViews();

		this.initialized = true;

		super.setLoading(false);

		splashView = activity2.findViewById(R.id.splash);
		splashView.setVisibility(View.VISIBLE);

		super.handler.sendEmptyMessage(3);

		new Thread(new SplashWaitRunnable(this)).start();

		// 清空缓存目录
		CacheStorage.clearTemp(context);
		// Temp files are cleared, then the cache manager reloads its state; onDestroy mirrors this
		// with clearTemp and save.
		AppCacheManager.getInstance(activity2).reload();

	}

	@Override
	public final void onCreateExtra() {

		super.onCreateExtra();

		// 检查网络并且加载首页
		super.checkNetworkAndLoad();

		// The current tab is loaded only when it has a name.
		if (super.currentTab().name != null)
			super.loadTabUrl(super.currentTab());

	}


	/** 创建应用 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 读取模板
		this.setContentView(R.layout.main);

		// 退出只由同包名下的广播发起
		AppConstants.closeAction += getPackageName();

		StatisticsReporter.initStatistics(this);
		StatisticsReporter.reportStatistics(this, "launch", 0, null);

		// The close action already carries the package name here, so the receiver BaseActivity
		// registers listens for the package-specific action.
		super.onCreate(savedInstanceState);

		// 启动服务
		new LocalServiceRestarter(this).execute();
		// A launch from recent-apps history keeps the old intent, so its URL is not reloaded.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			Log.i("AppmillAndroidActivity", "app start not from history");
			reloadCurrent();
		}

	}

	@Override
	public void onDestroy() {
		// Exit is reported and media-flux computing ended first; after the cache is saved and the
		// dispatcher stopped, System.exit(0) ends the process.
		StatisticsReporter.reportStatistics(this, "exit", 0, null);
		UserApi.endComputeMediaFlux(this);
		super.onDestroy();

		CacheStorage.clearTemp(context);
		// 保存缓存配置
		AppCacheManager.getInstance(activity2).save();

		super.onDestroy();
		// 停止消息异步线程
		this.getMsgDispatch().stop(true);
		System.exit(0);

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes reloadCurrent read the new intent's extras instead of the launch
		// intent's.
		setIntent(intent);
		// 读取当前页面内容，准备
		reloadCurrent();
	}
}
