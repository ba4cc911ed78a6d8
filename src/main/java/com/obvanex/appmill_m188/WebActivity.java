/*
 * An Android activity that shows pages in a stack of pull-to-refresh WebViews, one per tab. It
 * routes navigation requests from pages and plugins, and loads each page's node attribute data
 * from a cache or the network. navigate() sorts each URL by form: scripts and plugin operations
 * are dispatched at once, tab targets reuse or create a tab view, and other targets load into the
 * current view or open OtherWebActivity. Every page load runs openNode to set nodeName and
 * nodeQuery, then requestData to fetch that node's UiAttribute. currentIndex picks the visible
 * entry of tabs, so tabs must be non-empty before currentView or currentTab is called.
 */
package com.obvanex.appmill_m188;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvanex.appmill.download.DataLoader;
import com.obvanex.appmill.download.NetworkUtil;
import com.obvanex.client_ui.AdsView;
import com.obvanex.client_ui.AudioPanel;
import com.obvanex.client_ui.ClientUiControl;
import com.obvanex.client_ui.FooterPanel;
import com.obvanex.client_ui.JavascriptInterface;
import com.obvanex.client_ui.LocGallery;
import com.obvanex.client_ui.MineHorizontalScrollView;
import com.obvanex.client_ui.MsgDispatch;
import com.obvanex.client_ui.PopupWindowMenu;
import com.obvanex.client_ui.PopupWindowMgr;
import com.obvanex.client_ui.SideMenuPanel;
import com.obvanex.client_ui.SystemExitDialog;
import com.obvanex.client_ui.TipDialog;
import com.obvanex.client_ui.UiAttribute;
import com.obvanex.media.audio.AudioControlReceiver;
import com.obvanex.pulltorefreshview.PullToRefreshWebView;
import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConfig;
import com.obvanex.util.Constants;
import com.obvanex.util.JsonUtil;
import com.obvanex.util.StatisticsReporter;
import com.obvanex.util.UiAttributeStore;
import com.obvanex.util.UrlUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

	/**
	 * Parent of all tab views; navigate adds new tabs here and re-adds a reused tab as the last
	 * child so it is drawn above the others.
	 */
	protected RelativeLayout mainViews;// 用来存放内容的中间部分
	/**
	 * Initial WebView, found in findViews and configured in onCreate; its layout params are copied
	 * onto every tab view that navigate creates.
	 */
	public PullToRefreshWebView appView;
	protected ProgressBar loadingBar;
	protected WebActivity activity = this;

	// 当前webview的索引
	protected int currentIndex;
	/**
	 * Raw list of WebPageData. navigate moves an activated tab to the end and points currentIndex
	 * at the last slot; handleBack instead moves the current tab to the front.
	 */
	List tabs = new ArrayList();

	/**
	 * Last path segment of the current URL, or the external-link node name for off-site URLs; part
	 * of every node cache key.
	 */
	protected String nodeName;
	/**
	 * Query text after the last '?' of the current URL, possibly with suffixes added by openNode;
	 * getCacheKey appends it to the root path.
	 */
	protected String nodeQuery;
	protected Handler handler;// 消息handler
	private com.obvanex.util.AttributeParser attributeCtrl;// 属性解析
	AudioControlReceiver audioReceiver;// 音乐广播

	private ClientUiControl uiControl;// 插件控制
	private JavascriptInterface jsInterface;// javascript接口
	private MsgDispatch msgDispatch;// 消息事件分发
	/**
	 * Static, so the flag is shared by all instances; when it is true, requestData loads node data
	 * on the calling thread instead of starting a thread.
	 */
	private static boolean loading = false;
	// 是否为图片浏览模式
	private boolean photoMode = false;
	private int pendingIndex = -1;
	/**
	 * Picture position parsed from a photo URL by openNode; stays -1 until such a URL is opened.
	 */
	private int photoIndex = -1;// 在图片预览，第几张图片

	protected boolean showLoading;// 是否显示加载进度条

	/**
	 * Set by goBack after WebView history navigation; other code reads it and resets it with
	 * clearBackPending.
	 */
	private boolean backPending = false;
	private boolean attributeLoaded = false;

	protected String pageTitle;
	/**
	 * Reset at the start of loadNodeData and set when cached data is shown for a request that
	 * carries a callback tag.
	 */
	static boolean pendingCallback;
	/**
	 * Consumed by navigate: when the target tab is already current or gets switched in, the
	 * current view is reloaded once and the flag cleared.
	 */
	private boolean reloadPending = false;

	/**
	 * Static domain of the last off-site URL seen by openNode, kept across instances.
	 */
	private static String externalLinkKey;//记录外链绑定的虚拟节点key

	private void reloadCurrent() {
		currentView().getRefreshableView().reload();
	}

	/**
	 * Builds root path, separator and nodeQuery. A null nodeQuery is first turned into "" so it
	 * never appears as "null" in the key; if AppConfig throws, "" is returned.
	 */
	private String getCacheKey() {
		String keystring = "";
		if (nodeQuery == null) {
			nodeQuery = "";
		}

		try {
			keystring = AppConfig.getInstance(this.context)
					.getRootPath() + Constants.QUERY_SEPARATOR + nodeQuery;
		} catch (Exception ex) {
		}
		return keystring;
	}

	private void goBack(WebView view) {
		view.goBack();
		backPending = true;
	}

	/**
	 * Gives a tab's WebView the same settings, listeners and JavaScript bridge; used for the
	 * initial view and for every tab that navigate creates.
	 */
	private void configureWebView(PullToRefreshWebView appView) {
		WebView wv = appView.getRefreshableView();

		wv.enablePlatformNotifications();
		wv.setInitialScale(100);

		wv.setVerticalScrollBarEnabled(false);
		wv.setFocusable(true);

		WebSettings webSettings = wv.getSettings();
		webSettings.setUserAgentString(Constants.getUserAgent());
		webSettings.setLightTouchEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setSupportZoom(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// The application cache stays off on API levels below 8.
		if (Build.VERSION.SDK_INT < 8) {
			webSettings.setAppCacheEnabled(false);
		} else {
			webSettings.setAppCacheEnabled(true);
		}
		// 8 * 1024 * 1024 = 8,388,608 bytes of application cache.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

		String appCachePath = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCachePath(appCachePath);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDatabasePath(this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath());

		// Color 0 is fully transparent, so the layout behind the page shows through.
		wv.setBackgroundColor(0);

		WebView webview = appView.getRefreshableView();
		webview.setOnTouchListener(new FocusTouchListener(this));
		webview.setWebChromeClient(new WebActivityChromeClient(this, appView));
		webview.setDownloadListener(new DownloadStartListener(this));
		webview.setOnFocusChangeListener(new FocusListener(this, webview));
		webview.setWebViewClient(new ActivityWebViewClient(this));

		appView.c();

		// Registered per WebView, so pages in new tabs can reach the plugin interface too.
		uiControl.addJSInterface(wv);

		// Cookie syncing starts here; onPause forces a sync and onResume stops the background
		// sync.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

	/**
	 * Null or empty URLs are only logged. Otherwise the node and its data are updated first, and
	 * the page itself loads 500 ms later on the view's queue; message 0 then goes to the handler.
	 */
	private void openPage(final PullToRefreshWebView appView, final String url) {
		if (url == null || url.length() == 0) {
			Log.i("loadurl", "webview:index:" + currentIndex + "_url:null, return");
			return;
		}

		openNode(url);
		requestData(false);

		// 延迟加载页面
		appView.getRefreshableView().postDelayed(new LoadUrlRunnable(this, appView, url), 500);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Loads the URL at once with no node update or data request, which is how script URLs are run
	 * in a given view.
	 */
	private void runScript(final PullToRefreshWebView appView, final String url) {
		appView.getRefreshableView().loadUrl(url);
		Log.i("loadurl", "webview:index:" + currentIndex + "****js:" + url);
	}

	/**
	 * Rebuilds the current tab's event array without entries whose eventName matches, ignoring
	 * case; entries lacking eventName are kept. Example:
	 * [{eventName:"backbutton"},{eventName:"share"}] with "BackButton" leaves
	 * [{eventName:"share"}]. If nothing is left, null is stored.
	 */
	private void removeEventByName(String eventName) {
		JSONArray array = currentTab().getCachedArray();
		JSONArray removearray = null;
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = JsonUtil.getJSONObject(array, i);
				if (obj != null && obj.has("eventName")) {
					String aEventName = obj.optString("eventName");
					if (aEventName.equalsIgnoreCase(eventName)) {
						continue;
					}
				}
				if (array != null) {
					if (removearray == null) {
						removearray = new JSONArray();
					}
					removearray.put(obj);
				}
			}
		}
		currentTab().putCachedArray(removearray);
	}

	public final void clearBackPending() {
		backPending = false;
	}

	public final boolean isBackPending() {
		return backPending;
	}

	public final synchronized boolean isLoading() {
		return loading;
	}

	public final ClientUiControl getUiControl() {
		return this.uiControl;
	}

	public final TipDialog getTipDialog() {
		return (TipDialog) msgDispatch.getModule("tip");
	}

	public final com.obvanex.util.AttributeParser getAttributeCtrl() {
		return this.attributeCtrl;
	}

	public final boolean isAttributeLoaded() {
		return this.attributeLoaded;
	}

	public final MsgDispatch getMsgDispatch() {
		return this.msgDispatch;
	}

	/**
	 * reload之前要reload的标志
	 */
	public final void setReloadPending() {
		reloadPending = true;
	}

	protected void onPrepareViews() {
	}

	public final void setPendingIndex(int index) {
		this.pendingIndex = index;
	}

	public final void loadTabUrl(WebPageData pd) {
		openPage(pd.refreshView, pd.name);
	}

	/**
	 * Remembers which JavaScript interface started the activity so onActivityResult can hand the
	 * result back to it.
	 */
	public final void startJsActivityForResult(
			JavascriptInterface ui_activity_API, Intent intent, int requestCode) {
		jsInterface = ui_activity_API;
		super.startActivityForResult(intent, requestCode);
	}

	final void applyAttribute(UiAttribute att) {
		this.attributeCtrl.setBaseAttribute(att);
	}

	/**
	 * 提供给系统的js调用
	 * 
	 * @param popupwindowjs
	 */

	public final void loadUrl2(String popupwindowjs) {
		runScript(currentView(), popupwindowjs);
	}

	public final void navigateTo(String url, String target) {
		navigate(url, target, null, null);
	}

	public final void navigateWith(String url, String target,
			String successCallback) {
		navigate(url, target, successCallback, null);
	}

	/**
	 * Dispatch depends on the URL's form first and then on target. successCallback also serves as
	 * the open mode of the tab or the animation set of an external page, and failCallback, when it
	 * is a script, runs in the matching tab's view before a switch.
	 */
	public final void navigate(String url, String target,
			String successCallback, String failCallback) {
		// The literal text "null", in any case, is treated like a missing URL.
		if (url == null || url.equalsIgnoreCase("null")) {
			return;
		}

		String urls = url.trim();
		if (urls.length() == 0) {
			return;
		}

		if (urls.startsWith(Constants.JS_PREFIX)) {
			runScript(currentView(), urls);
		} else if (urls.startsWith(Constants.OPT_PREFIX)) {
			// Everything after the first nine characters is handed to the plugin control as the
			// operation.
			String urls1 = urls.substring(9);
			uiControl.receiveOpt(urls1);
		}

		// ui: 前缀或形如 xxx:yyy() 的调用交给插件处理
		else if (urls.startsWith("ui:")
				|| (urls.endsWith("()") && urls.contains(":"))) {
			uiControl.receiveOpt(urls);
		}

		else if (target == null
				|| !target.startsWith(Constants.TARGET_TAB))
		{
			if (target != null && target.startsWith(Constants.TARGET_CURRENT)) {
				currentTab().setOpenMode(successCallback);
				loadIntoCurrent(urls);
			} else {
				// openDefault
				openExternalPage(urls, successCallback, false);
			}
		} else if (target == null || target.startsWith(Constants.TARGET_TAB))
		{
			// Searches for an open tab whose URL matches; if the search throws, pageIndex stays -1
			// and a new tab is created.
			int pageIndex = -1;
			int j = 0;
			try {
				for (; j < tabs.size(); j++) {
					String name = ((WebPageData) tabs.get(j)).name;
					if (UrlUtils.isSameUrl(name, urls)) {
						pageIndex = j;
						break;
					}
				}
			} catch (Exception ex) {
			}

			PullToRefreshWebView oldview = null;
			if (failCallback != null
					&& failCallback.startsWith(Constants.JS_PREFIX)) {
				j = 0;
				for (; j < tabs.size(); j++) {
					String name = ((WebPageData) tabs.get(j)).name;
					if (UrlUtils.isSameUrl(name, urls)) {
						oldview = ((WebPageData) tabs.get(j)).refreshView;
						break;
					}
				}
			}

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) appView
					.getLayoutParams();
			if (pageIndex >= 0) {
				// Opening the already visible tab only reloads it, and only when a reload was
				// requested.
				if (pageIndex == currentIndex) {
					if (reloadPending) {
						reloadCurrent();
						reloadPending = false;
					}
				} else {
					if (oldview != null) {
						runScript(oldview, failCallback);
					}

					// Switching: the old view is hidden and the chosen tab moves to the end of
					// both tabs and mainViews. Example: tabs [A,B,C] showing C, navigating to A
					// gives [B,C,A] with currentIndex 2.
					currentView().setVisibility(View.INVISIBLE);

					WebPageData pageData = (WebPageData) tabs.get(pageIndex);
					PullToRefreshWebView newtab = pageData.refreshView;
					tabs.remove(pageIndex);
					tabs.add(pageData);

					newtab.requestFocus();
					newtab.setVisibility(View.VISIBLE);

					int currentindexs = this.mainViews.indexOfChild(newtab);
					this.mainViews.removeViewAt(currentindexs);
					this.mainViews.addView(newtab);

					pageData.setOpenMode(successCallback);

					// The node and its data follow the new URL, but the page is only reloaded when
					// reloadPending is set.
					openNode(urls);
					requestData(false);

					if (reloadPending) {
						reloadCurrent();
						reloadPending = false;
					}

					currentIndex = tabs.size() - 1;
				}
			} else {
				if (oldview != null) {
					runScript(oldview, failCallback);
				}
				currentView().setVisibility(View.INVISIBLE);

				// A new tab is created, configured like the first view, and given the same layout
				// params; loadTabUrl then starts its delayed page load.
				PullToRefreshWebView newtab = new PullToRefreshWebView(activity);
				configureWebView(newtab);
				newtab.setLayoutParams(lp);

				this.mainViews.addView(newtab);

				WebPageData pageData = new WebPageData(this, newtab, successCallback, urls);
				tabs.add(pageData);
				currentIndex = tabs.size() - 1;
				loadTabUrl(pageData);

				newtab.requestFocus();
				newtab.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 外链页面
	 * 
	 * @param urls
	 *            链接
	 * @param animSet
	 *            打开动画
	 * @param isJsInvocation
	 *            是否js调用
	 */
	public final void openExternalPage(String urls, String animSet,
			boolean isJsInvocation) {
		// The bookshelf flag is added when the current node is "bookshelf"; this reads nodeName,
		// which must already be set by openNode.
		Intent intent = new Intent();
		intent.setClass(activity, OtherWebActivity.class);
		intent.putExtra(Constants.EXTRA_URL, urls);
		intent.putExtra(Constants.EXTRA_ANIM, animSet);
		if (nodeName.equalsIgnoreCase("bookshelf")) {
			intent.putExtra(Constants.EXTRA_BOOKSHELF, true);
		}

		// A script-initiated open starts for a result so the plugin API gets the reply; both paths
		// use the same slide transition.
		if (isJsInvocation) {
			intent.putExtra(Constants.EXTRA_JS_CALLBACK, true);
			startJsActivityForResult(uiControl.activity_API, intent,
					Constants.REQUEST_JS_ACTIVITY);
		} else {
			startActivity(intent);
		}
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * When the loading flag is clear, the work is handed to a thread running WaitAndRunRunnable;
	 * once the flag is set, node data is loaded right away.
	 */
	protected final void requestData(boolean force) {
		if (!isLoading()) {
			(new Thread(new WaitAndRunRunnable(this, force))).start();
		} else {
			loadNodeData(force, null);
		}
	}

	/**
	 * When force is false, cached data that has not expired is shown first, and the network fetch
	 * is skipped only if the cache is still valid; force always fetches.
	 */
	protected final void loadNodeData(boolean force, WebPageDataCallback requestTag) {
		pendingCallback = false;

		// After initialisation, a node whose stored last-modified time is older than the site's
		// has its stored attribute removed. A node stamp of "0" parses to 0, so any parsable site
		// stamp is newer.
		if (initialized) {
			String sitekey = AppCacheManager.getInstance(activity).getLastModified(AppConfig.getInstance(context).getDataDir()+"&node=");
			String nodekey = AppCacheManager.getInstance(activity).getLastModified(getCacheKey()+"&node="+nodeName);
			Log.i("DataLoad", "cacheLast:"+sitekey+" nodeLast:"+nodekey+" 节点："+nodeName);
			if(lastModifiedTime(sitekey) > lastModifiedTime(nodekey)){
				UiAttributeStore.getInstance(activity).removeAttribute(getCacheKey(), nodeName);
				Log.i("DataLoad", "delete local node data:"+nodeName);
			} else {
				Log.i("DataLoad", "reserve local node data:"+nodeName);
			}
		}

		int cacheStatus = AppCacheManager.getInstance(activity).checkStatus(
				getCacheKey() + "&node=" + nodeName);
		UiAttribute dataResult = UiAttributeStore.getInstance(activity)
				.findAttribute(getCacheKey(), nodeName);

		if (!force && cacheStatus != Constants.CACHE_EXPIRED) {
			if (dataResult != null) {
				if (requestTag != null && !pendingCallback)
					pendingCallback = true;

				showAttribute(dataResult);

				// An unexpired but no longer valid cache falls through: the cached data stays on
				// screen while DataLoader fetches fresh data.
				if (cacheStatus == Constants.CACHE_VALID) {
					return;
				}
			}
		}

		// The callback gets the cached result and status so it can compare them with what the
		// network returns.
		new DataLoader(this,
				new DataLoadCallback(this, requestTag, dataResult, cacheStatus,
						force)).execute(getCacheKey(), nodeName);
	}

	protected void onInitData() {
	}

	/** A stored Last-Modified header as a time; "0" or anything unparsable counts as the epoch. */
	private static long lastModifiedTime(String lastModified) {
		try {
			// Locale.US keeps English day and month names parseable whatever the device language.
			return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(lastModified).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * If the parser is not initialised yet, a thread runs WaitForLoadRunnable; otherwise the
	 * attribute is applied on the calling thread.
	 */
	final void showAttribute(UiAttribute att) {
		if (!com.obvanex.util.AttributeParser.isInitialized()) {
			(new Thread(new WaitForLoadRunnable(this, att))).start();
		} else {
			applyAttributeNow(att);
		}
	}

	/**
	 * 加载内容到当前webview控件
	 * 
	 * @param urls
	 */
	public final void loadIntoCurrent(String urls) {
		openPage(currentView(), urls);
	}

	public final void setShowLoading(boolean show) {
		this.showLoading = show;
		// Turning the bar off hides any bar already visible.
		if (!showLoading) {
			hideLoading();
		}
	}

	public void findViews() {
		mainViews = (RelativeLayout) findViewById(R.id.mainViews);
		appView = (PullToRefreshWebView) findViewById(R.id.appView);
		// The handler is created here, and onCreate calls findViews before anything that posts to
		// it.
		handler = new WebActivityHandler(this);
	}

	public final void applyAttributeNow(UiAttribute att) {
		// Modules are cleared before the new attribute set is loaded, so modules from the previous
		// page are dropped.
		msgDispatch.clearModules();
		attributeCtrl.loadActivityAttributes(att);
		attributeLoaded = true;
	}

	public final void finishWithResult(String data) {
		Intent iii = new Intent();
		iii.putExtra(Constants.EXTRA_RESULT, data);
		setResult(RESULT_OK, iii);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	public final void setPhotoMode(boolean m) {
		photoMode = m;
	}

	public void onCreateExtra() {
	}

	/**
	 * Sets nodeName and nodeQuery from a URL and reports the node to statistics. Example:
	 * "a/b/list?id=7" gives nodeName "list" and nodeQuery "id=7". Null, blank and the bundled
	 * error page return early, before the domain check.
	 */
	public final void openNode(String urls) {


		if ((urls == null) || (urls.trim().length() == 0)
				|| urls.equals("file:///android_asset/error.html")) {
			return;
		}
		try {

			int i = urls.lastIndexOf('?');
			String query = "";
			String path = urls;
			if (i >= 0) {
				query = urls.substring(i + 1);
				path = urls.substring(0, i);
			}

			int j = path.lastIndexOf('/');
			if (j >= 0) {
				path = path.substring(j + 1);
			}

			nodeName = path;
			nodeQuery = query;
			StatisticsReporter.reportStatistics(activity, nodeName, 0, null);
			if (nodeName.equalsIgnoreCase("photo")) {
				if (urls.contains(Constants.PHOTO_INDEX_PARAM)) {
					photoMode = true;
					// Index text starts four characters after the parameter and ends at the next
					// '&'. A number sets photoIndex and extends nodeQuery, empty text gives index
					// 0, and non-numeric text throws NumberFormatException, which leaves
					// photoIndex unchanged.
					String indexText = urls.substring(urls.indexOf(Constants.PHOTO_INDEX_PARAM) + 4);
					if (indexText.contains("&")) {
						int icc = indexText.indexOf("&");
						indexText = indexText.substring(0, icc);
					}
					if (indexText != null && indexText.length() != 0){
						int xi  = Integer.valueOf(indexText);
					photoIndex = xi;
					nodeQuery += Constants.PHOTO_QUERY_SUFFIX;
					}else{
						photoIndex = 0;
					}
					
				}
			}
		} catch (NumberFormatException ex) {
			// 图片索引不是数字时忽略
		}finally {
			// 非本站域名的链接按外链虚拟节点统计
			String key = UrlUtils.extractDomain(urls);
			if (key == null || !key.equalsIgnoreCase(AppConfig.getInstance(this).getSign())) {
				// If the stored key equals the external-link node name, only the node name is set
				// and reported; the query is not extended.
				if(externalLinkKey!= null && externalLinkKey.equalsIgnoreCase(getString(R.string.external_link_node))){
					nodeName = getString(R.string.external_link_node);
					StatisticsReporter.reportStatistics(this, nodeName, 0, null);
					return;
				}
				nodeName = getString(R.string.external_link_node);
				externalLinkKey = key;
				if (nodeName == null) {
					nodeQuery = "";
				}
				// The app id is appended to the query so external pages get their own cache key.
				nodeQuery = (nodeQuery + "&appid=" + AppConfig.getInstance(this)
						.getAppId());

				StatisticsReporter.reportStatistics(this, nodeName, 0, null);
			}

		}
	}

	public final synchronized void setLoading(boolean x) {
		loading = x;
	}

	public final void refresh() {
		requestData(true);
	}

	public final void setPageTitle(String pt) {
		this.pageTitle = pt;
	}

	public final Handler getHandler() {
		return this.handler;
	}

	public final FrameLayout getRootView() {
		return (FrameLayout) activity.findViewById(R.id.root_view);
	}

	public final MineHorizontalScrollView getScrollView() {
		return (MineHorizontalScrollView) activity
				.findViewById(R.id.myScrollView);
	}

	/**
	 * Valid cached app data is applied with no fetch. Unexpired but stale data is applied and then
	 * refreshed, and expired or missing data is fetched only.
	 */
	protected final void loadHomePage() {

		int cacheStatus = AppCacheManager.getInstance(activity).checkStatus(
				AppConfig.getInstance(context).getAppDir());
		UiAttribute dataResult = UiAttributeStore.getInstance(activity)
				.findAttribute(AppConfig.getInstance(context).getAppDir(), "");
		if (cacheStatus == Constants.CACHE_VALID && dataResult != null) {
			applyAttribute(dataResult);
		} else {
			if (cacheStatus != Constants.CACHE_EXPIRED && dataResult != null) {
				applyAttribute(dataResult);
			}

			new DataLoader(this, new AttributeResultCallback(this, dataResult, cacheStatus))
					.execute(AppConfig.getInstance(context).getAppDir(), "");
		}
	}

	protected final void checkNetworkAndLoad() {
		// Offline, the home page comes from cache and loading is set, so later requestData calls
		// load on the calling thread.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			loadHomePage();
			setLoading(true);
		} else {
			new DataLoader(this, new SaveAttributeCallback(this)).execute(AppConfig.getInstance(context).getDataDir(),
							"");
		}
	}

	/**
	 * Throws if currentIndex is outside tabs.
	 */
	public final PullToRefreshWebView currentView() {
		return ((WebPageData) tabs.get(currentIndex)).refreshView;
	}

	public final WebPageData currentTab() {
		return (WebPageData) tabs.get(currentIndex);
	}

	public final void reloadView() {
		try {
			currentView().getRefreshableView().reload();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the internal status bar dimension by reflection; returns 0 when any step fails.
	 */
	public final int getStatusBarHeight() {
		int height = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resourceId = Integer.parseInt(field.get(obj).toString());
			height = this.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e1) {
			Log.v("AppmillAndroidActivity", "get status bar height fail");
		}
		return height;
	}

	/**
	 * Always returns true, so the back key is consumed. WebView history is used first when a
	 * network is available; otherwise tabs, finishing and the exit dialog are tried.
	 */
	public final boolean handleBack() {
		if (currentIndex < 0) {
			(new SystemExitDialog(this)).showDialog();
		} else {
			PullToRefreshWebView view = currentView();
			if (currentIndex > 0) {
				if (view.getRefreshableView().canGoBack()
						&& NetworkUtil.isNetworkAvailable(activity)) {
					goBack(view.getRefreshableView());
				} else {
					// Before initialisation, an invisible previous tab is brought back. Example:
					// tabs [A,B] with currentIndex 1 become [B,A], so index 1 now names A; the
					// footer then highlights A.
					if (!initialized) {
						PullToRefreshWebView view2 = ((WebPageData) tabs
								.get(currentIndex - 1)).refreshView;

						if (view2.getVisibility() == View.INVISIBLE) {

							view.setVisibility(View.GONE);
							view2.setVisibility(View.VISIBLE);
							WebPageData page = currentTab();

							tabs.remove(currentIndex);

							tabs.add(0, page);

							openNode(view2.getRefreshableView().getUrl());
							requestData(false);

							FooterPanel fp = (FooterPanel) msgDispatch
									.getModule("footer");

							fp.setButtonFocusState(currentTab().name);

						} else {
							if (!initialized) {
								finish();
								overridePendingTransition(
										android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
							} else {
								(new SystemExitDialog(this)).showDialog();
							}
						}
					} else {
						(new SystemExitDialog(this)).showDialog();
					}
				}
			} else if (currentIndex == 0) {
				if (view.getRefreshableView().canGoBack()
						&& NetworkUtil.isNetworkAvailable(activity)) {
					goBack(view.getRefreshableView());
				} else {
					if (!initialized) {
						finish();

						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					} else {
						(new SystemExitDialog(this)).showDialog();
					}
				}
			}
		}
		return true;
	}

	/**
	 * The result also goes to the JavaScript interface stored by startJsActivityForResult, if any.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		if (jsInterface != null) {
			jsInterface.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views and the handler come first, then the dispatcher and plugin control,
		// which configureWebView needs.
		super.onCreate(savedInstanceState);

		findViews();
		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);

		msgDispatch = new MsgDispatch(this);// 消息处理
		uiControl = new ClientUiControl(this);// 插件控制
		attributeCtrl = new com.obvanex.util.AttributeParser(this);

		showLoading = true;

		uiControl.setActivityInitialized(false);

		configureWebView(appView);

		audioReceiver = new AudioControlReceiver(this);
		// The audio receiver listens for audio control and command actions, outgoing calls and
		// phone state changes.
		IntentFilter filters = new IntentFilter(Constants.ACTION_AUDIO_CONTROL);
		filters.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filters.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filters.addAction(Constants.ACTION_AUDIO_COMMAND);

		registerReceiver(audioReceiver, filters);
		onCreateExtra();
		currentIndex = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		// An activity started for a JavaScript result runs the plugin API callback when it is
		// destroyed.
		if (getIntent().hasExtra(Constants.EXTRA_JS_CALLBACK)) {
			boolean callback = getIntent().getExtras().getBoolean(
					Constants.EXTRA_JS_CALLBACK, false);
			if (callback == true)
				uiControl.activity_API.excuteCallback();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// A page-registered "backbutton" event takes priority. Its onSuccess name is called with
		// true, e.g. "goHome" becomes the script prefix plus "goHome(true)". The event is then
		// removed, so it fires only once.
		case KeyEvent.KEYCODE_BACK:

			String callback = null;

			JSONArray callbackArray = this.currentTab().getCachedArray();
			if (callbackArray != null && callbackArray.length() > 0) {
				for (int i = 0; i < callbackArray.length(); i++) {
					JSONObject item = JsonUtil.getJSONObject(callbackArray, i);
					if (item != null && item.has("eventName")) {
						String eventName = item.optString("eventName");
						if (eventName.equalsIgnoreCase("backbutton")) {
							callback = JsonUtil.getString(item, "onSuccess", null);
							break;
						}
					}
				}
			}

			if (callback != null && callback.length() > 0) {
				navigateTo(Constants.JS_PREFIX + callback + "(true)", "");
				removeEventByName("backbutton");
				return true;
			} else {
				return handleBack();
			}
		// The menu key is always consumed, even when no popup menu module is registered.
		case KeyEvent.KEYCODE_MENU:
			PopupWindowMenu menu = (PopupWindowMenu) msgDispatch
					.getModule("popupwindowmenu");
			if (menu != null) {
				menu.showPopup();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().stopSync();
	}

	/**
	 * 显示加载进度条。
	 */
	public final void showLoading() {
		// When the popup manager is showing, its own bar is used and the page bar is left alone.
		PopupWindowMgr ppw_mgr = (PopupWindowMgr) msgDispatch
				.getModule("popupwindowMgr");
		if (ppw_mgr.isShowing()) {
			ppw_mgr.showLoadingBar();
			return;
		}

		if (!showLoading) {
			return;
		}

		// The page bar is only made visible from GONE, and only when the current view's b() is
		// false.
		if (loadingBar != null && loadingBar.getVisibility() == View.GONE && !currentView().b()) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏加载进度条。
	 */
	public final void hideLoading() {
		// Both the popup bar and the page bar are hidden.
		PopupWindowMgr ppw_mgr = (PopupWindowMgr) msgDispatch
				.getModule("popupwindowMgr");
		if (ppw_mgr.isShowing()) {
			ppw_mgr.hideLoadingBar();
		}
		if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
			this.loadingBar.setVisibility(View.GONE);
		}
	}

	public final String getNodeName() {
		return nodeName;
	}

	public final String getPageTitle() {
		return pageTitle;
	}

	/**
	 * Module getters return whatever MsgDispatch holds under the given name.
	 */
	public final AudioPanel getAudioPanel() {
		return (AudioPanel) msgDispatch.getModule("audio");
	}

	public final AdsView getAdsView() {
		return (AdsView) msgDispatch.getModule("adsview");
	}

	public final LocGallery getGallery() {
		return (LocGallery) msgDispatch.getModule("gallery");
	}

	public final SideMenuPanel getSideMenu() {
		return (SideMenuPanel) msgDispatch.getModule("sideMenu");
	}

	public final boolean isPhotoMode() {
		return photoMode;
	}

	public final int getPendingIndex() {
		return pendingIndex;
	}

	public final int getPhotoIndex() {
		return photoIndex;
	}

}
