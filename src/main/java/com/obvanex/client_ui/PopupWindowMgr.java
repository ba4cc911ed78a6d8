/*
 * Manages named popup windows that show a web page or an HTML string over the activity, driven by
 * JSON requests. show and showHtml reuse the entry found by key (or by the url or html text), or
 * else build a full-screen PopupWindow with nested layouts and a WebView. They then load the
 * content, store a callback name, apply a CSS-like style string and post the popup onto the main
 * layout. The popup map is static and shared by every instance, while the context and loading
 * animation belong to each instance, so init must run before any popup is built. setData runs the
 * showing popup's callback once, and close posts its dismissal to the UI thread.
 */
package com.obvanex.client_ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill.download.CacheFirstImageLoadTask;
import com.obvanex.appmill_m188.OverrideUrlWebViewClient;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;
import com.obvanex.util.UrlUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindowMgr implements IModule {
	/**
	 * Set by init and later cast to Activity and WebActivity, so the manager only works with a
	 * WebActivity context.
	 */
	Context mCtx;
	/**
	 * Loaded lazily by startAnim and reused for whichever popup is showing.
	 */
	AnimationDrawable mAnimationDrawable;
	private String TAG = PopupWindowMgr.class.getSimpleName();
	/**
	 * Static map from popup name to entry, so every manager instance sees the same popups.
	 */
	private static Map mMapPopupWindows = null;
	/**
	 * Fixed view ids used to find the nested views again; every popup reuses them because each has
	 * its own view tree.
	 */
	private static int LINEARLAYOUTCONTENT_ID = 1;
	private static int LINEARLAYOUTWV_ID = 2;
	private static int WEBVIEW_ID = 3;
	private static int LOADINGBAR_ID = 4;

	/**
	 * Only the first manager built creates the shared map; later instances keep the existing
	 * popups.
	 */
	public PopupWindowMgr() {
		if (mMapPopupWindows == null) {
			mMapPopupWindows = new HashMap();
		}
	}

	/**
	 * stopAnim runs before dismiss because it finds the loading bar through the showing popup,
	 * which it can no longer find once the popup is dismissed.
	 */
	final void clearPopPkg(PopupEntry pe) {
		PopupWindow p = pe.popup;
		if (p.isShowing()) {
			stopAnim();
			p.dismiss();
		}
		// the map is keyed by name, so remove the entry through its values
		mMapPopupWindows.values().remove(pe);
	}

	/**
	 * Keyword alignments set gravity on the outer layout ll, while "px" offsets are added to the
	 * inner container's margins. It runs after configMargin, so the offsets add to the margins set
	 * there.
	 */
	private void configAlign(LinearLayout ll, LinearLayout c,
			PopupStyle popupStyle) {
		int verticalGravity = -1;
		int margin = 0;

		LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) c
				.getLayoutParams();

		int horizontalGravity;
		boolean isHorizontalAlign;
		if (popupStyle.horizontalAlign.equals("left")) {
			horizontalGravity = Gravity.LEFT;
			isHorizontalAlign = true;
		} else if (popupStyle.horizontalAlign.equals("center")) {
			horizontalGravity = Gravity.CENTER_HORIZONTAL;
			isHorizontalAlign = true;
		} else if (popupStyle.horizontalAlign.equals("right")) {
			horizontalGravity = Gravity.RIGHT;
			isHorizontalAlign = true;
		} else {
			// A value that is neither a keyword nor in px leaves the horizontal gravity and margin
			// unchanged. Example: "20px" with positionX "center" and baseWidth 720 gives 20 + 360
			// = 380 added to leftMargin, and an unknown positionX resets the offset to 0.
			if (popupStyle.horizontalAlign.contains("px")) {
				int marginX = getInt(popupStyle.horizontalAlign);
				if (popupStyle.positionX.equals("left")) {
					marginX += 0;
				} else if (popupStyle.positionX.equals("right")) {
					marginX += ButtonRenderer.baseWidth;
				} else if (popupStyle.positionX.equals("center")) {
					marginX += ButtonRenderer.baseWidth / 2;
				} else {
					marginX = 0;
				}
				lllp.leftMargin += marginX;
			}
			horizontalGravity = -1;
			isHorizontalAlign = false;
		}

		boolean isVerticalAlign;
		if (popupStyle.verticalAlign.equals("top")) {
			verticalGravity = Gravity.TOP;
			isVerticalAlign = true;
		} else if (popupStyle.verticalAlign.equals("bottom")) {
			verticalGravity = Gravity.BOTTOM;
			isVerticalAlign = true;
		} else {
			isVerticalAlign = false;
		}
		// This check is separate from the chain above, so "center" first falls into the else
		// branch and is then switched back to aligned.
		if (popupStyle.verticalAlign.equals("center")) {
			verticalGravity = Gravity.CENTER_VERTICAL;
			isVerticalAlign = true;
		} else if (popupStyle.verticalAlign.contains("px")) {
			// Example: "10px" with positionY "bottom" and fallbackHeight 1280 adds 1290 to
			// topMargin. An unknown positionY leaves margin at 0, so there is no shift.
			int marginY = getInt(popupStyle.verticalAlign);
			if (popupStyle.positionY.equals("top")) {
				margin = marginY + 0;
			} else if (popupStyle.positionY.equals("bottom")) {
				margin = ButtonRenderer.fallbackHeight + marginY;
			} else if (popupStyle.positionY.equals("center")) {
				margin = ButtonRenderer.fallbackHeight / 2 + marginY;
			}
			lllp.topMargin += margin;
		}
		if (isHorizontalAlign) {
			ll.setHorizontalGravity(horizontalGravity);
		}
		if (isVerticalAlign) {
			ll.setVerticalGravity(verticalGravity);
		}
		c.setLayoutParams(lllp);
	}

	/**
	 * Starts from the slide style, and only ANIM_POPWINDOW (ignoring case) selects the other
	 * style, so any other value also slides. The value comes from the style's "animation" entry.
	 */
	private void configAnimStyle(PopupWindow p, String anims) {
		int animInt = R.style.anim_style_slide;
		if (anims.equalsIgnoreCase(AppConstants.ANIM_POPWINDOW)) {
			animInt = R.style.mypopwindow_anim_style;
		} else if (anims.equalsIgnoreCase(AppConstants.ANIM_SLIDE)) {
		}
		p.setAnimationStyle(animInt);
	}

	/**
	 * A "#" value is parsed as a color, and an unparseable one becomes 0, a fully transparent
	 * color. Any other value is used as an image key. A null or empty value leaves the current
	 * background.
	 */
	private void configBg(LinearLayout ll, String colorStr) {
		if (colorStr != null && colorStr.length() != 0) {
			if (colorStr.startsWith("#")) {
				int color = 0;
				try {
					color = Color.parseColor(colorStr);
				} catch (Exception e) {
					color = 0;
				}
				ll.setBackgroundDrawable(new ColorDrawable(color));
			} else {
				Bitmap bitmap;
				// A cached bitmap is applied at once; otherwise the image is fetched in the
				// background and handed to PopupBackgroundCallback.
				bitmap = ImageCache.getInstance(mCtx).getBitmap(colorStr);
				if (bitmap != null) {
					ll.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
				if (bitmap == null) {
					ImageLoadTask task = new ImageLoadTask(mCtx, ll,
							bitmap == null, false, new PopupBackgroundCallback(
									this));
					CacheFirstImageLoadTask task2 = new CacheFirstImageLoadTask(task);
					task2.execute(new String[] { colorStr });
				}
			}
		}
	}

	/**
	 * Overwrites all four margins. getInt turns "12px" into 12 but any value without "px" into -1.
	 */
	private void configMargin(LinearLayout l, PopupStyle popupStyle) {
		LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) l
				.getLayoutParams();
		lllp.topMargin = getInt(popupStyle.marginTop);
		lllp.bottomMargin = getInt(popupStyle.marginBottom);
		lllp.leftMargin = getInt(popupStyle.marginLeft);
		lllp.rightMargin = getInt(popupStyle.marginRight);
		l.setLayoutParams(lllp);
	}

	/**
	 * Example: opacity "0.9" gives alpha (int)(0.9 * 255) = 229. It only affects the background
	 * drawable present at call time, so an image still loading in the background is not covered.
	 */
	private void configOpacity(LinearLayout l, PopupStyle popupStyle) {
		float opacity = Float.valueOf(popupStyle.opacity);
		Drawable d = l.getBackground();
		if (d != null) {
			d.setAlpha((int) (opacity * 255));
		}
	}

	/**
	 * Accepts three forms: "auto" (67%), "Npx" and "N%". Strings matching none of them leave the
	 * size unchanged.
	 */
	private void configSize(LinearLayout l, String s, boolean isWidth) {
		LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) l
				.getLayoutParams();

		// auto 67%
		if (s.contains("auto")) {
			// Example: baseWidth 720 gives (int)(720 * 67 * 0.01) = 482. This branch edits the
			// params object in place without calling setLayoutParams.
			if (isWidth) {
				lllp.width = (int) (ButtonRenderer.baseWidth * 67.0F * 0.01);// width 67% of screen width
			} else {
				lllp.height = (int) (ButtonRenderer.fallbackHeight * 67.0F * 0.01); // height 67% of screen height
			}
		} else if (s.contains("px")) { // 100px
			// Pixel sizes are capped, so "900px" with baseWidth 720 becomes 720.
			int px = getInt(s);
			if (isWidth) {
				lllp.width = (px > ButtonRenderer.baseWidth) ? ButtonRenderer.baseWidth
						: px;
			} else {
				lllp.height = (px > ButtonRenderer.fallbackHeight) ? ButtonRenderer.fallbackHeight
						: px;
			}
			l.setLayoutParams(lllp);
		} else if (s.contains("%")) { // 100%
			// Takes the number before "%"; values outside 0..100 become 67.
			float per = Float.valueOf(s.substring(0, s.indexOf("%")));
			if (per < 0 || per > 100) {
				per = 67;
			}
			if (isWidth) {
				lllp.width = (int) (per * ButtonRenderer.baseWidth * 0.01);
			} else {
				// Heights below 100% scale screenHeight * scale, while exactly 100% uses
				// baseHeight. Example: 50% with screenHeight 640 and scale 2 gives 640.
				if (per < 100) {
					lllp.height = (int) (per
							* (ButtonRenderer.screenHeight * ButtonRenderer.scale) * 0.01);
				} else {
					lllp.height = (int) (per * ButtonRenderer.baseHeight * 0.01);
				}
			}
			l.setLayoutParams(lllp);
		}
	}

	private void configVisibility(LinearLayout l, PopupStyle popupStyle) {
		// Any value other than exactly "visible" hides the web view container with GONE, which
		// frees its layout space.
		if (popupStyle.visibility.equals("visible")) {
			l.setVisibility(View.VISIBLE);
		} else {
			l.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a root RelativeLayout holding llContent (id 1), which holds llWebviewLayout (id 2),
	 * which holds the WebView (id 3), plus a 23x24 loading image (id 4) centered on the root.
	 * getWebView, updateContentViewAttr and the animation methods depend on these ids and this
	 * nesting.
	 */
	private void createContentView(PopupWindow p) {
		RelativeLayout rl = (RelativeLayout) p.getContentView();
		LinearLayout llContent = new LinearLayout(mCtx); // Main layout
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		llContent.setId(LINEARLAYOUTCONTENT_ID);
		rl.addView(llContent, rlp1);

		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(23,
				24);
		rlp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView imagePopLoading = new ImageView(mCtx); // Loading bar
		imagePopLoading.setLayoutParams(rlp3);
		imagePopLoading.setId(LOADINGBAR_ID);
		// Added after llContent, so the loading image is drawn on top of the web content.
		rl.addView(imagePopLoading);

		LinearLayout llWebviewLayout = new LinearLayout(mCtx); // WebView container
		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		llWebviewLayout.setLayoutParams(lp2);
		llWebviewLayout.setId(LINEARLAYOUTWV_ID);
		llContent.addView(llWebviewLayout);

		WebView wv = new WebView(mCtx);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp3.gravity = Gravity.CENTER;
		wv.setLayoutParams(lp3);
		wv.setId(WEBVIEW_ID);
		// The WebView is fully configured before it is attached to its container.
		configWebview(wv);
		llWebviewLayout.addView(wv);
		p.setContentView(rl);
	}

	/**
	 * Creates a full-screen popup around an empty RelativeLayout and registers it under name.
	 * createContentView must run next to fill the view tree.
	 */
	private PopupEntry createPopupWindow(String name) {
		RelativeLayout contentView = new RelativeLayout(mCtx);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		PopupWindow p = new PopupWindow(contentView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The color 0x000000 has zero alpha, so this background is fully transparent.
		p.setBackgroundDrawable(new ColorDrawable(0x000000)); // 设置PopupWindow的背景图
		p.setFocusable(true); // 激活所有点击事件
		PopupStyle popupStyle = new PopupStyle(this);
		PopupEntry pe = new PopupEntry(this, p, popupStyle);
		// put replaces any entry with the same name. show and showHtml only reach this when the
		// name is not already present.
		mMapPopupWindows.put(name, pe);
		return pe;
	}

	/**
	 * Example: "120px" gives 120 and "-20px" gives -20. A value without "px" gives -1, and a
	 * non-numeric prefix throws NumberFormatException to the caller.
	 */
	private int getInt(String width) {
		if (!width.contains("px")) {
			return -1;
		} else {
			int px;
			px = Integer.valueOf(width.substring(0, width.indexOf("px")));
			return px;
		}
	}

	/**
	 * Walks the three ids set by createContentView, from the root down to the WebView.
	 */
	private WebView getWebView(PopupWindow p) {
		WebView wv = null;
		RelativeLayout rl = (RelativeLayout) p.getContentView();
		LinearLayout ll = (LinearLayout) rl.findViewById(LINEARLAYOUTCONTENT_ID);
		LinearLayout c = (LinearLayout) ll.findViewById(LINEARLAYOUTWV_ID);
		wv = (WebView) c.findViewById(WEBVIEW_ID);
		return wv;
	}

	private void loadHtmlInternal(PopupWindow p, String html) {
		// HTML is loaded with a null base URL, and the bridge is always attached because the
		// markup comes from the caller.
		if (html != null && html.length() != 0) {
			WebView wv = getWebView(p);
			if (wv != null) {
				configBridge(wv, true);
				wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		}
	}

	private void loadUrlInternal(PopupWindow p, String url) {
		if (url != null && url.length() != 0) {
			WebView wv = getWebView(p);
			if (wv != null) {
				// The bridge is attached only when the url's domain equals the configured sign,
				// ignoring case. Otherwise the interfaces are removed, so a reused WebView drops
				// those attached for an earlier page.
				String domain = UrlUtils.extractDomain(url);
				configBridge(wv, domain != null
						&& domain.equalsIgnoreCase(AppConfig.getInstance(mCtx).getSign()));
				wv.loadUrl(url);
			}
		}
	}

	private void showPopup(PopupWindow p) {
		// Any popup already showing is dismissed first. If that was p itself, p is no longer
		// showing, so the branch below shows it again.
		PopupEntry pe = getShowing();
		if (pe != null) {
			pe.popup.dismiss();
			Log.i("test", "show popup:" + mCtx + " close old window.");
		}
		if (p.isShowing()) {
			stopAnim();
			p.dismiss();
		} else {
			p.update();
			View rootView = ((Activity) mCtx)
					.findViewById(R.id.main_layout);
			if (rootView != null) {
				WebView wv = getWebView(p);
				if (wv != null) {
					wv.requestFocus();
				}
				// The show is posted to the root view's queue, so it runs on the UI thread after
				// pending layout. Without main_layout nothing is shown.
				rootView.post(new ShowPopupRunnable(this, p, rootView));
			}
		}
	}

	/**
	 * Parses "name:value;" pairs. Names are lowercased and values are split on single spaces and
	 * lowercased. Parts with no colon, or with the colon first, are skipped, and unknown names are
	 * ignored. Parsed values stay in pe.style, so a later call with a partial style keeps earlier
	 * settings.
	 */
	private void updateContentViewAttr(PopupEntry pe, String style) {
		PopupWindow p = pe.popup;
		RelativeLayout rl = (RelativeLayout) p.getContentView();
		LinearLayout ll = (LinearLayout) rl.findViewById(LINEARLAYOUTCONTENT_ID);
		LinearLayout c = (LinearLayout) ll.findViewById(LINEARLAYOUTWV_ID);
		PopupStyle popupStyle = pe.style;
		String[] sp = null;
		if (style != null && style.length() != 0) {
			sp = style.split(";");
			for (int i = 0; i < sp.length; i++) {
				int ix = sp[i].indexOf(':');
				if (ix > 0) {
					String defName = sp[i].substring(0, ix).trim().toLowerCase();
					String defValue = sp[i].substring(ix + 1).trim();
					String[] ds = defValue.split(" ");
					if (ds.length > 0) {
						for (int j = 0; j < ds.length; j++) {
							ds[j] = ds[j].trim().toLowerCase();
						}
					}
					if (defName.equalsIgnoreCase("width")) {
						popupStyle.width = ds[0];
					} else if (defName.equalsIgnoreCase("height")) {
						popupStyle.height = ds[0];
					} else if (defName.equalsIgnoreCase("animation")) {
						popupStyle.color = ds[0];
					} else if (defName.equalsIgnoreCase("background")) {
						// A "#" value is stored lowercased. A quoted value keeps its original case
						// minus the quotes, so 'img/A.png' gives img/A.png. Any other unquoted
						// value is ignored.
						if (ds[0].startsWith("#")) {
							popupStyle.backgroundColor = ds[0].trim();
						} else if (defValue.startsWith("'")
								&& defValue.endsWith("'")) {
							popupStyle.backgroundColor = defValue.substring(1,
									defValue.length() - 1);
						}
					} else if (defName.equalsIgnoreCase("opacity")) {
						popupStyle.opacity = ds[0];
					} else if (defName.equalsIgnoreCase("margin-left")) {
						popupStyle.marginLeft = ds[0];
					} else if (defName.equalsIgnoreCase("margin-right")) {
						popupStyle.marginRight = ds[0];
					} else if (defName.equalsIgnoreCase("margin-top")) {
						popupStyle.marginTop = ds[0];
					} else if (defName.equalsIgnoreCase("margin-bottom")) {
						popupStyle.marginBottom = ds[0];
					} else if (defName.equalsIgnoreCase("visibility")) {
						popupStyle.visibility = ds[0];
					} else if (defName.equalsIgnoreCase("margin")) {
						// Follows CSS shorthand: one value sets all sides, two set vertical then
						// horizontal, three set top, horizontal and bottom, and four set top,
						// right, bottom, left. Other counts change nothing.
						switch (ds.length) {
						case 4:
							popupStyle.marginTop = ds[0];
							popupStyle.marginRight = ds[1];
							popupStyle.marginBottom = ds[2];
							popupStyle.marginLeft = ds[3];
							break;
						case 3:
							popupStyle.marginLeft = ds[1];
							popupStyle.marginRight = ds[1];
							popupStyle.marginTop = ds[0];
							popupStyle.marginBottom = ds[2];
							break;
						case 2:
							popupStyle.marginLeft = ds[1];
							popupStyle.marginRight = ds[1];
							popupStyle.marginTop = ds[0];
							popupStyle.marginBottom = ds[0];
							break;
						case 1:
							popupStyle.marginLeft = ds[0];
							popupStyle.marginRight = ds[0];
							popupStyle.marginTop = ds[0];
							popupStyle.marginBottom = ds[0];
							break;
						}
					} else if (defName.equalsIgnoreCase("window-align")) {
						// Example: "20px 10px center-top" sets horizontalAlign 20px, verticalAlign
						// 10px, positionX center and positionY top. A third token without exactly
						// one hyphen leaves the positions unchanged.
						switch (ds.length) {
						case 3:
							popupStyle.horizontalAlign = ds[0];
							popupStyle.verticalAlign = ds[1];
							String[] s = ds[2].split("-");
							if (s.length == 2) {
								popupStyle.positionX = s[0];
								popupStyle.positionY = s[1];
							}
							break;
						case 2:
							popupStyle.horizontalAlign = ds[0];
							popupStyle.verticalAlign = ds[1];
							break;
						case 1:
							popupStyle.horizontalAlign = ds[0];
							break;
						}
					}
				}
			}
		}
		// Order matters: opacity must follow the background so the alpha reaches the new drawable,
		// and align must follow margin because it adds to the margins configMargin just set.
		configAnimStyle(p, popupStyle.color);
		configSize(c, popupStyle.width, true);
		configSize(c, popupStyle.height, false);
		configBg(ll, popupStyle.backgroundColor);
		configOpacity(ll, popupStyle);
		configMargin(c, popupStyle);
		configAlign(ll, c, popupStyle);
		configVisibility(c, popupStyle);
	}

	public void clear(String popup) {
		// An unknown name does nothing.
		if (exist(popup)) {
			PopupEntry pe = (PopupEntry) mMapPopupWindows.get(popup);
			clearPopPkg(pe);
		}
	}

	public void clearAll() {
		// stopAnim inside the loop finds the loading bar through the popup that is still showing,
		// so it runs before dismiss.
		for (Iterator iter = mMapPopupWindows.entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			PopupEntry value = (PopupEntry) entry.getValue();
			PopupWindow p = value.popup;
			if (p.isShowing()) {
				stopAnim();
				p.dismiss();
			}
		}
		mMapPopupWindows.clear();
	}

	/**
	 * Does nothing, so popups stay registered until clear or clearAll.
	 */
	@Override
	public void clearSelf() {
	}

	public void close() {
		// Does nothing when no popup is showing. Otherwise the dismissal runs later on the UI
		// thread through the root view's queue.
		PopupEntry pe = getShowing();
		if (pe != null) {
			View rootView = ((Activity) mCtx)
					.findViewById(R.id.main_layout);
			rootView.post(new DismissPopupRunnable(this, pe));
		}
	}

	protected void configWebview(WebView webview) {
		// Turns on JavaScript, DOM storage, databases and an app cache of 1024 * 1024 * 8 =
		// 8388608 bytes. The transparent background lets the popup's styled background show
		// through.
		webview.enablePlatformNotifications();
		webview.setInitialScale(100);
		webview.setVerticalScrollBarEnabled(false);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setFocusable(true);

		WebSettings webSetting = webview.getSettings();
		webSetting.setUserAgentString(AppConstants.getUserAgent());
		webSetting.setLightTouchEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NORMAL);
		webSetting.setAllowFileAccess(true);
		webSetting.setSupportZoom(false);
		webSetting.setDomStorageEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setAppCacheMaxSize(1024 * 1024 * 8);

		webSetting.setDatabaseEnabled(true);
		webSetting.setSaveFormData(true);
		webSetting.setSavePassword(true);
		webSetting.setBuiltInZoomControls(true);

		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setWebChromeClient(new PopupWebChromeClient(this));

		webview.setOnFocusChangeListener(new PopupFocusListener(this, webview));

		webview.setDownloadListener(new PopupDownloadListener(this));
		// mCtx must be a WebActivity here, or this cast throws.
		webview.setWebViewClient(new OverrideUrlWebViewClient(
				(WebActivity) mCtx));

		CookieSyncManager.createInstance(mCtx);
		CookieSyncManager.getInstance().startSync();

	}

	/**
	 * The bridge objects go to the app's own pages (and to html the page hands over); an outside
	 * page loads without them.
	 */
	private void configBridge(WebView webview, boolean own) {
		// Both branches use the same five interface names, so removal undoes exactly what
		// attachment added.
		ClientUiControl uic = ((WebActivity) mCtx)
				.getUiControl();

		if (own) {
			webview.addJavascriptInterface(uic, "ClientUi");
			webview.addJavascriptInterface(uic.util_API, "util");
			webview.addJavascriptInterface(uic.ui_API, "ui");
			webview.addJavascriptInterface(uic.event_API, "events");
			webview.addJavascriptInterface(uic.popupWindow_API, "popupwindow");
		} else {
			for (String name : new String[] { "ClientUi", "util", "ui", "events", "popupwindow" }) {
				webview.removeJavascriptInterface(name);
			}
		}
	}

	/**
	 * Whether this identified popupwindow used.
	 */
	public boolean exist(String name) {
		// Keys can also be url or html text, because show and showHtml fall back to them when no
		// key is given.
		return mMapPopupWindows.containsKey(name);
	}

	public PopupEntry getShowing() {
		// Returns the first showing entry in HashMap order, or null. showPopup dismisses the
		// showing popup before showing another, so normally only one matches.
		PopupEntry showPop = null;
		Iterator iter = mMapPopupWindows.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			PopupEntry value = (PopupEntry) entry.getValue();
			if (value.popup.isShowing()) {
				showPop = value;
				break;
			}
		}
		return showPop;
	}

	public void hideLoadingBar() {
		// Both loading-bar methods act only on the popup that is currently showing.
		stopAnim();
	}

	@Override
	public void init(WebActivity context) {
		// Must run before any popup is built, since views and casts use this context.
		mCtx = context;
	}

	public boolean isShowing() {
		PopupEntry s = getShowing();
		return s != null;
	}

	/**
	 * 供给js调用的接口。
	 */
	@Override
	public void receiveOpt(JSONObject jo) {
		// "name" picks a public method of this class with one JSONObject parameter, and the
		// "value" object is its argument. The String-taking methods here do not match. A missing
		// method, a missing value or any thrown exception ends the call silently.
		if (jo == null) {
			return;
		}
		String method = jo.optString("name");
		try {
			Log.v(TAG, "name:" + method);
			Method m = this.getClass().getMethod(method, JSONObject.class);
			JSONObject jo2 = jo.optJSONObject("value");
			if (m != null && jo2 != null) {
				m.invoke(this, jo2);
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 为popupwindow注册setData时执行的js回调。
	 */
	public void registerCallback(PopupEntry pe, String javascript) {
		// A null or empty callback keeps the one stored before.
		if (javascript != null && javascript.length() != 0) {
			pe.name = javascript;
		}
	}

	/**
	 * 当前弹出框调用setData，最终执行的当前popupwindow注册的callback。
	 */
	public void setData(String data) {
		// Example: callback onPick with data {"a":1} gives javascript:onPick({"a":1}). Data is
		// inserted as-is, so it must be a valid script expression.
		PopupEntry pe = getShowing();
		if (pe != null) {
			if (pe.name != null && pe.name.length() > 0) {
				String script = "javascript:" + pe.name + "(" + data + ")";
				JSONObject object = new JSONObject();
				try {
					object.put("href", script);
					object.put("target", "");
					((WebActivity) mCtx)
							.getUiControl().util_API
							.open(object.toString());
				} catch (Exception e) {
				}
				// Cleared even after a failure, so each registered callback runs at most once.
				pe.name = null;
			}
		}
	}

	/**
	 * 调用setData，并执行close。
	 */
	public void setReturnData(String data) {
		// setData must come first, because it finds the target through the showing popup.
		setData(data);
		close();
	}

	/**
	 * 调用此方法以url展示弹出框。
	 */
	public void show(String enc) {
		// Expects JSON with key, url, style and callback. Malformed JSON is printed and ignored.
		if (enc == null || enc.length() == 0) {
			return;
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(enc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			PopupEntry pe = null;
			String name = JsonUtil.getString(jo, "key", null);
			String url = JsonUtil.getString(jo, "url", null);
			String stylestr = JsonUtil.getString(jo, "style", null);
			String callback = JsonUtil.getString(jo, AppConstants.KEY_CALLBACK, null);

			// Looks up the key first, then the url used as a key; a found entry reloads its url
			// and reapplies the style.
			if (name != null && name.length() > 0 && exist(name)) {
				pe = (PopupEntry) mMapPopupWindows.get(name);
			} else if (url != null && url.length() > 0 && exist(url)) {
				pe = (PopupEntry) mMapPopupWindows.get(url);
			} else {
				if (name == null || name.length() == 0) {
					name = url;
				}
				if (name == null || name.length() == 0) {
					// With neither key nor url, the current millisecond count becomes the name, so
					// each such call adds an entry that stays until clear or clearAll.
					name = Long.toString(System.currentTimeMillis());
				}
				pe = createPopupWindow(name);
				createContentView(pe.popup);
			}
			loadUrlInternal(pe.popup, url);
			registerCallback(pe, callback);
			updateContentViewAttr(pe, stylestr);
			showPopup(pe.popup);
		}
	}

	/**
	 * 调用此方法以html内容展示弹出框。
	 */
	public void showHtml(String enc) {
		// Works like show, but the html text itself is the fallback key, so identical markup
		// reuses the same window.
		if (enc == null || enc.length() == 0) {
			return;
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(enc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			PopupEntry pe = null;
			String name = JsonUtil.getString(jo, "key", null);
			String html = JsonUtil.getString(jo, "html", null);
			String stylestr = JsonUtil.getString(jo, "style", null);
			String callback = JsonUtil.getString(jo, AppConstants.KEY_CALLBACK, null);

			if (name != null && name.length() > 0 && exist(name)) {
				pe = (PopupEntry) mMapPopupWindows.get(name);
			} else if (html != null && html.length() > 0 && exist(html)) {
				pe = (PopupEntry) mMapPopupWindows.get(html);
			} else {
				if (name == null || name.length() == 0) {
					name = html;
				}
				if (name == null || name.length() == 0) {
					name = Long.toString(System.currentTimeMillis());
				}
				pe = createPopupWindow(name);
				createContentView(pe.popup);
			}
			loadHtmlInternal(pe.popup, html);
			registerCallback(pe, callback);
			updateContentViewAttr(pe, stylestr);
			showPopup(pe.popup);
		}
	}

	public void showLoadingBar() {
		startAnim();
	}

	protected void startAnim() {
		// The drawable is loaded once and assumed to be an AnimationDrawable. A running animation
		// is stopped before it starts again on the loading bar.
		if (mAnimationDrawable == null) {
			mAnimationDrawable = (AnimationDrawable) mCtx
					.getResources().getDrawable(R.drawable.boot_loading);
		}
		if (mAnimationDrawable != null) {
			if (mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
		}
		PopupEntry pe = getShowing();
		// With no popup showing, the drawable is loaded but nothing is displayed or started.
		if (pe != null) {
			PopupWindow p = pe.popup;
			RelativeLayout rl = (RelativeLayout) p.getContentView();
			ImageView imageLoading = (ImageView) rl.findViewById(LOADINGBAR_ID);
			imageLoading.setVisibility(View.VISIBLE);
			imageLoading.setBackgroundDrawable(mAnimationDrawable);
			mAnimationDrawable.start();
		}
	}

	protected void stopAnim() {
		if (mAnimationDrawable != null) {
			if (mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
		}
		// The animation is stopped first, then the showing popup's loading bar is hidden with
		// GONE.
		PopupEntry pe = getShowing();
		if (pe != null) {
			PopupWindow p = pe.popup;
			RelativeLayout rl = (RelativeLayout) p.getContentView();
			ImageView loadingBar = (ImageView) rl.findViewById(LOADINGBAR_ID);
			loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * style string
	 */
	static String styleString = "animation:slip;width:67%;height:67%;background:#ff0000;opacity:0.9;window-align:center cneter;visibility:visible;";

	/**
	 * Shows a test popup with {@link #styleString}.
	 */
	public void test() {
		// Builds a request with a fixed url and styleString and sends it through show.
		JSONObject jo = new JSONObject();
		String enc = null;
		try {
			jo.put("url", "http://www.baidu.com");
			jo.put("style", PopupWindowMgr.styleString);
			enc = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		show(enc);
	}

	String html = "<html><head></head><body>HELLO WORLD!</body></html>";

}
