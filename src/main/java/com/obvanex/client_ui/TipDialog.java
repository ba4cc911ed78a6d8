/*
 * Shows a custom toast whose text, colors, icon, background, position and lifetime come from a
 * JSON option object. Every showToast overload ends in showToast(JSONObject), which styles one
 * TextView, lets renderBg pick icon and background, lets renderGravity place the toast, then calls
 * show() to run it on a timer. The toast and text view are created by initCtx, so the Context
 * constructor, init or a Context-taking overload must run before the other overloads. As an
 * IModule, receiveOpt passes script options straight to showToast.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill.download.CacheFirstImageLoadTask;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class TipDialog implements IModule {
	Toast mTip;
	/**
	 * Replaced on every show(); the previous timer is cancelled first, so an earlier toast's
	 * pending refresh and hide tasks stop.
	 */
	Timer mTimer;
	private Field field;
	private Method hideMethod;
	private TextView mContent;
	private Context mCtx;
	private Method showMethod;
	private Object obj;

	public TipDialog() {

	}

	public TipDialog(Context ctx) {
		initCtx(ctx);
	}

	private ViewGroup findViewById(int id) {
		return null;
	}

	/**
	 * Each call builds a new Toast and TextView and drops the earlier ones, so earlier styling is
	 * lost.
	 */
	private void initCtx(Context ctx) {
		mCtx = ctx;
		mTip = new Toast(ctx);
		mContent = new TextView(this.mCtx);
		mTip.setView(mContent);
	}

	/**
	 * The parsed bgColor is used only when no bgImg is given; icon takes precedence over imageId,
	 * and imageId 0 means no resource icon.
	 */
	private void renderBg(JSONObject opt) {
		String bgColor = JsonUtil.getString(opt, "bgColor", "0xffcfcfcf");
		int color = AppConstants.parseColor(bgColor);
		String bgImg = JsonUtil.getString(opt, "bgImg", null);
		String icon = JsonUtil.getString(opt, "icon", null);
		int imageId = JsonUtil.getInt(opt, "imageId", 0, false);
		if (icon != null) {
			AppCacheManager.getInstance(mCtx).checkStatus(icon);
			// The cached icon is set at once even if the bitmap is null; a null bitmap then starts
			// an asynchronous cache-first load whose callback receives this dialog.
			Bitmap iconBitmap = ImageCache.getInstance(mCtx).getBitmap(icon);
			Drawable iconDrawable = new BitmapDrawable(iconBitmap);
			mContent.setCompoundDrawablesWithIntrinsicBounds(iconDrawable,
					null, null, null);
			if (iconBitmap == null) {
				TipIconLoadCallback iconCb = new TipIconLoadCallback(this);
				ImageLoadTask iconTask = new ImageLoadTask(mCtx, mContent,
						iconBitmap == null, false, iconCb);
				CacheFirstImageLoadTask iconTask2 = new CacheFirstImageLoadTask(iconTask);
				iconTask2.execute(new String[] { icon });
			}
		} else if (imageId != 0) {
			Drawable d = mCtx.getResources().getDrawable(imageId);
			this.mContent.setCompoundDrawablesWithIntrinsicBounds(d, null,
					null, null);
		}
		if (bgImg != null) {
			Bitmap bgBitmap = ImageCache.getInstance(mCtx).getCachedBitmap(
					bgImg);
			int st = AppCacheManager.getInstance(mCtx).checkStatus(bgImg);
			// A cached background is used only if the bitmap exists and the cache reports it as
			// cached; otherwise a load task fetches it, told whether the bitmap was missing.
			if (bgBitmap != null && st == AppConstants.STATUS_CACHED) {
				mContent.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
			} else {
				TipBackgroundLoadCallback bgCb = new TipBackgroundLoadCallback(this);
				ImageLoadTask bgTask = new ImageLoadTask(mCtx, mContent,
						bgBitmap == null, false, bgCb);
				bgTask.execute(new String[] { bgImg });
			}
		} else {
			// Without a background image, a filled rounded rectangle with corner radius 5 in the
			// bgColor value is drawn.
			PaintDrawable pd = new PaintDrawable();
			pd.setCornerRadius(5);
			Paint paint = pd.getPaint();
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			mContent.setBackgroundDrawable(pd);
		}
	}

	/**
	 * The nine combinations of left/center/right with top/center/bottom are matched
	 * case-insensitively, each with zero offsets; any other value leaves the toast's previous
	 * gravity in place.
	 */
	private void renderGravity(String gravityHorizentalOpt,
			String gravityVerticalOpt) {
		if (gravityHorizentalOpt.equalsIgnoreCase("left")) {
			if (gravityVerticalOpt.equalsIgnoreCase("top"))
				mTip.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
			else if (gravityVerticalOpt.equalsIgnoreCase("center"))
				mTip.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
			else if (gravityVerticalOpt.equalsIgnoreCase("bottom"))
				mTip.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);

		} else if (gravityHorizentalOpt.equalsIgnoreCase("center")) {
			if (gravityVerticalOpt.equalsIgnoreCase("top"))
				mTip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
			else if (gravityVerticalOpt.equalsIgnoreCase("center"))
				mTip.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);
			else if (gravityVerticalOpt.equalsIgnoreCase("bottom"))
				mTip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
						0);

		} else if (gravityHorizentalOpt.equalsIgnoreCase("right")) {
			if (gravityVerticalOpt.equalsIgnoreCase("top"))
				mTip.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
			else if (gravityVerticalOpt.equalsIgnoreCase("center"))
				mTip.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
			else if (gravityVerticalOpt.equalsIgnoreCase("bottom"))
				mTip.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * period is the display time in ms. The refresh task starts after 100 ms and repeats at period
	 * rounded down to whole seconds plus one second: 2000 gives 3000, 2500 gives 3000; the hide
	 * task runs once at period.
	 */
	private void show(int period) {
		if (this.mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// schedule the refresh task
		mTimer.schedule(new TipShowTask(this), 100, (period / 1000 + 1) * 1000);
		// schedule the hide task
		mTimer.schedule(new TipHideTask(this), period);
	}

	@Override
	public void clearSelf() {

	}

	@Override
	public void init(WebActivity ctx) {
		initCtx(ctx);
	}

	@Override
	public void receiveOpt(JSONObject opt) {
		showToast(opt);
	}

	public void showToast(Context ctx, String message, int duration) {
		// Initializes only when no context is set yet; an existing context is kept and the passed
		// one ignored.
		if (mCtx == null) {
			initCtx(ctx);
		}
		showToast(message, duration);
	}

	public void showToast(Context ctx, String message, int imageId, int duration) {
		if (mCtx == null) {
			initCtx(ctx);
		}
		showToast(message, imageId, duration);
	}

	/**
	 * Wraps the arguments in a JSON object so every other key takes showToast(JSONObject)'s
	 * defaults.
	 */
	public void showToast(String message, int duration) {
		JSONObject opt = null;
		try {
			opt = new JSONObject();
			opt.put("message", message);
			opt.put("duration", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (opt != null) {
			showToast(opt);
		}
	}

	public void showToast(String message, int imageId, int duration) {
		JSONObject opt = null;
		try {
			opt = new JSONObject();
			opt.put("message", message);
			opt.put("duration", duration);
			opt.put("imageId", imageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (opt != null) {
			showToast(opt);
		}
	}

	/**
	 * A null option does nothing. Defaults are gravity center/bottom, 2000 ms, and margins 0
	 * horizontal and 0.25 vertical; the timer starts only after text, background, gravity and
	 * margin are all set.
	 */
	public void showToast(JSONObject opt) {
		if (opt != null) {
			final String message = JsonUtil.getString(opt, "message", null);
			final int textColor = AppConstants.parseColor(JsonUtil.getString(
					opt, "textColor", "0xff000000"));
			final String gravityHorizentalOpt = JsonUtil.getString(opt,
					"gravity_horizental", "center");
			final String gravityVerticalOpt = JsonUtil.getString(opt,
					"gravity_vertical", "bottom");
			final int duration = JsonUtil.getInt(opt, "duration", 2000, false);
			final float hMargin = JsonUtil.getFloat(opt,
					"margin_horizental", 0f);
			final float vMargin = JsonUtil.getFloat(opt,
					"margin_vertical", 0.25f);
			mContent.setTextColor(textColor);
			mContent.setText(message);
			mContent.setPadding(15, 8, 15, 8);
			mContent.setTextSize(16);
			mContent.setGravity(Gravity.CENTER);

			renderBg(opt);
			renderGravity(gravityHorizentalOpt, gravityVerticalOpt);
			mTip.setMargin(hMargin, vMargin);
			show(duration);
		}
	}
}
