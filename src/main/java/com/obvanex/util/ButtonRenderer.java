/*
 * Turns JSON descriptions into styled Android buttons and view backgrounds, and provides bitmap
 * scaling and cropping helpers. renderButton merges the JSON into the button's tag, and every
 * later render step reads its settings back from that tag. It applies cached images from
 * ImageCache at once, and starts an ImageLoadTask with one of the callback classes when
 * AppCacheManager reports an image missing or stale; those callbacks re-enter
 * renderButtonNormalBg, renderButtonHighlightBg or renderButtonIcon. The highlight background is
 * layered onto the StateListDrawable left by the normal background, so the normal one must be in
 * place first. The static scale, ratio, density and appContext fields must be set before any
 * method that reads them.
 */
package com.obvanex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill_m188.R;

import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用按钮解析器
 */
public final class ButtonRenderer {

	public static int baseWidth = 320;
	public static int baseHeight = 480;
	public static int fallbackHeight = 480;
	public static int screenWidth = 320;
	public static int screenHeight = 480;
	public static float ratio = 1.5f;// 图片尺寸先按此比例缩小
	/**
	 * Multiplier applied by scalePixels after a size has already been divided by ratio.
	 */
	public static float scale = 1.0f;
	/**
	 * Compared with DisplayMetrics.DENSITY_HIGH in scaleBitmap to choose the density stamped on
	 * scaled bitmaps.
	 */
	public static int density;
	/**
	 * Passed to every ImageCache, AppCacheManager and resource lookup, so it must be set before
	 * any rendering call.
	 */
	public static Context appContext;

	public static void init() {
	}

	/**
	 * Rounds to the nearest pixel: with scale 1.5, 21 becomes 31.5 and rounds to 32.
	 */
	public static int scalePixels(int pixels) {
		return Math.round(scale * pixels);
	}

	/**
	 * Returns null for null input and also when fitBitmapInside fails.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;

		Bitmap result = null;
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		// Sizes are divided by ratio and truncated, then multiplied by scale: a 300x150 bitmap
		// with ratio 1.5 and scale 1.0 gives a 200x100 box.
		height = (int) (height / ratio);
        width = (int) (width / ratio);
		int scalewidth = scalePixels(width);
		int scaleheight = scalePixels(height);
		result = fitBitmapInside(bitmap, scalewidth, scaleheight);
		if (result != null) {
			// Density 160 is stamped for screens up to high density and 120 above that;
			// density-aware drawing sizes the bitmap from this stamp, not from its pixel count
			// alone.
			if (density <= DisplayMetrics.DENSITY_HIGH)
				result.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			else
				result.setDensity(DisplayMetrics.DENSITY_LOW);
			// A new bitmap is registered in ImageCache under the fixed key "temp", so every such
			// call reuses that one key; the caller's own bitmap is not stored there.
			if (result != bitmap)
				ImageCache.getInstance(appContext).putBitmap("temp", result);
		}
		return result;
	}

	/**
	 * Stretches to exactly w x h with separate x and y factors, so the aspect ratio is not kept:
	 * 100x50 to 200x200 scales by 2 and 4.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = (float) w / (float) width;
		float scaleHeight = (float) h / (float) height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Fit bitmap inside the box having width dw and height dh
	 * 
	 * @param bitmap
	 *            source bitmap
	 * @param dw
	 *            max width
	 * @param dh
	 *            max height
	 * @return scaled and cropped bitmap
	 */
	private static Bitmap fitBitmapInside(Bitmap bitmap, int dw, int dh) {
		// Going by the code, an oversized bitmap is center-cropped to the box's aspect ratio and
		// then scaled to width dw, so the result fills the box instead of fitting inside it with
		// margins.
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		Bitmap result = null;

		// A bitmap already within both bounds comes back as a mutable copy at its own size, never
		// enlarged.
		if (originalWidth <= dw && originalHeight <= dh) {
			result = bitmap.copy(bitmap.getConfig(), true);
		} else {
			try {
				if (dw == 0) {
					dw = dh * (originalWidth / originalHeight);
				}
				if (dh == 0) {
					dh = dw * (originalHeight / originalWidth);
				}
				float scaleX = (float) dw / originalWidth;
				float scaleY = (float) dh / originalHeight;
				int newWidth = originalWidth;
				int newHeight = originalHeight;
				int xOffset = 0;
				int yOffset = 0;

				Matrix matrix = new Matrix();
				// Identity scale, so the first createBitmap only crops.
				matrix.postScale(1f, 1f);

				// The side with the smaller factor is the one cropped. For 400x200 into 100x100,
				// scaleX 0.25 < scaleY 0.5, so newWidth is 100*200/100 = 200 and xOffset is
				// (400-200)/2 = 100, a centered 200x200 square.
				if (scaleX < scaleY) {
					newWidth = (int) (dw * ((float) originalHeight / dh));
					xOffset = (originalWidth - newWidth) / 2;
				} else {
					// For 200x400 into 100x100 this keeps a 200x200 square starting at y = 100. A
					// side shorter than its bound gets enlarged later: 50x300 into 100x100 keeps
					// 50x50 at y = 125 and then scales it by 2.
					newHeight = (int) (dh * ((float) originalWidth / dw));
					yOffset = (originalHeight - newHeight) / 2;
				}

				Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, xOffset, yOffset,
						newWidth, newHeight, matrix, true);

				Matrix matrix2 = new Matrix();
				// One uniform factor taken from the width; the crop already has the box's aspect
				// ratio, so the height lands on dh up to rounding. The 200x200 square scales by
				// 0.5 to 100x100.
				float scaleFactor = (float) dw / croppedBitmap.getWidth();
				matrix2.postScale(scaleFactor, scaleFactor);

				result = Bitmap.createBitmap(croppedBitmap, 0, 0,
						croppedBitmap.getWidth(), croppedBitmap.getHeight(),
						matrix2, true);

				// createBitmap may hand back its input unchanged (the source for a whole-picture
				// crop, the crop for a factor of 1), so the crop is recycled only when it is
				// neither: the source stays the caller's, and ImageCache's.
				if (result != croppedBitmap && croppedBitmap != bitmap)
					croppedBitmap.recycle();
			} catch (Exception e) {
				// Any failure while cropping or scaling yields null, which scaleBitmap passes on
				// without stamping a density or caching.
				result = null;
			}
		}
		return result;
	}

	/**
	 * 将原始图片缩放并裁剪，填充指定宽高的空间
	 * 
	 * @param originalBitmap
	 *            原始图
	 * @param w
	 *            填充宽度
	 * @param h
	 *            填充高度
	 * @return 填充后的图片
	 */
	public static Bitmap cropToFill(Bitmap originalBitmap, int w, int h) {
		// Get the original's height and width
		int origWidth = originalBitmap.getWidth();
		int origHeight = originalBitmap.getHeight();

		// The larger factor is used so both sides cover the target. For 200x100 into 100x100,
		// yAxis 1 > xAxis 0.5: the bitmap is scaled to 200x100 and the middle 100 columns from x =
		// 50 are kept. For 100x200 into 100x100 the else branch scales to 100x200 and keeps the
		// top 100 rows, so vertical cropping is not centered.
		float yAxis = h / (float) origHeight;
		float xAxis = w / (float) origWidth;
		Bitmap resizedBitmap;

		if (yAxis > xAxis) {
			// if X bounds are not used, resize image and crop L&R sides
			origWidth = (int) (origWidth * yAxis);

			// resize image
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, origWidth, h, true);

			// get bounds for cropping L&R sides
			int xBounds = (origWidth - w) / 2;

			// crop image and return cropped
			resizedBitmap = Bitmap.createBitmap(scaledBitmap, xBounds, 0, w, h);
		} else {
			// if Y bounds are not used, resize image and crop the bottom
			origHeight = (int) (origHeight * xAxis);

			// resize image
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, w, origHeight, true);

			// crop image and return cropped
			resizedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, w, h);
		}

		return resizedBitmap;
	}

	/**
	 * 将base64字符编码的图片转化为Bitmap对象
	 * 
	 * @param base64Str
	 *            被编码的图片字符
	 * @return 解码后的图片
	 */
	public static Bitmap decodeBase64Bitmap(String base64Str) {

		// Null input returns null; text without a "base64," marker is decoded whole.
		if (base64Str == null)
			return null;
		int baseIndex = base64Str.indexOf("base64,");// base64图片字符前可能带有 "...base64," 前缀

		if (baseIndex >= 0) {
			base64Str = base64Str.substring(baseIndex + "base64,".length());
		}
		byte[] iconBuffer = Base64.decodeBase64(base64Str.getBytes());
		// BitmapFactory returns null when the bytes are not a decodable image, so callers must
		// handle a null bitmap.
		return BitmapFactory.decodeByteArray(iconBuffer, 0, iconBuffer.length);
	}

	/**
	 * 将 slave 的字段合并到 master 中
	 * 
	 * @param master
	 *            JsonObject
	 * @param slave
	 *            JsonObject
	 * @return 合并后的 JsonObject
	 */
	private static JSONObject mergeJson(final JSONObject master, final JSONObject slave) {
		// result is the master object itself, so the puts below change master in place rather than
		// a copy. When master is null the slave object is returned as is, and a null slave leaves
		// master unchanged.
		JSONObject result = master;

		if (slave != null) {
			if (master == null) {
				result = slave;
			} else {
				JSONArray names = slave.names();
				// names() 对空对象返回 null
				if (names != null) {
					for (int i = 0; i < names.length(); i++) {
						try {
							// Keys present in both objects take the slave's value; a key that
							// fails is logged and the remaining keys are still merged.
							result.put(names.getString(i), slave.get(names.getString(i)));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
		return result;
	}

	public static void setViewBackgroundColor(View view, int colorBg) {
		view.setBackgroundColor(colorBg);
	}

	/**
	 * 
	 * @param view
	 *            需要渲染背景的View
	 * @param bgImg
	 *            View的背景图片路径
	 */
	public static void loadViewBackground(View view, String bgImg) {

		// A null, empty or whitespace-only path leaves the background untouched.
		if (bgImg != null && bgImg.trim().length() != 0) {
			Bitmap bgBitmap = ImageCache.getInstance(appContext).getBitmap(bgImg);

			// The cached bitmap is shown right away. The task below replaces it when the image is
			// absent or AppCacheManager reports it out of date, and ViewBgCallback applies the
			// loaded bitmap.
			view.setBackgroundDrawable(new BitmapDrawable(scaleBitmap(bgBitmap)));
			int imgStatus = AppCacheManager.getInstance(appContext).checkStatus(bgImg);
			if (bgBitmap == null || AppConstants.STATUS_UP_TO_DATE != imgStatus) {
				new ImageLoadTask(appContext, view, bgBitmap == null, 0, 0, false,
						new ViewBgCallback()).execute(new String[] { bgImg });

			}
		}
	}

	public static void setViewVisible(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置按钮的padding,visible,min-height,文本+Icon的位置
	 * 
	 * @param button
	 */
	private static void applyButtonPadding(Button button) {
		// Reads the merged JSON tag, so renderButton must have set it before this runs.
		JSONObject btnIconIdn = (JSONObject) button.getTag();
		int minHeight = JsonUtil.getInt(btnIconIdn, "minHeight", -1, true);
		boolean visible = JsonUtil.getBoolean(btnIconIdn, "visible", true);
		// The padding array is in top, right, bottom, left order: the setPadding calls below take
		// left from index 3, top from 0, right from 1 and bottom from 2.
		int[] padding = JsonUtil.getIntArray(btnIconIdn.optJSONArray("padding"));
		int textAlign = JsonUtil.getInt(btnIconIdn, "textAlign", 5, false);
		String text = JsonUtil.getString(btnIconIdn, "text", null);
		// 设置padding
		if (padding != null) {
			// Icon-only buttons with textAlign 1 to 4 add 5 to one edge and take 7 from the
			// opposite edge. With padding [10,10,10,10] and textAlign 3 the result is left 10, top
			// 15, right 10, bottom 3. The default textAlign 5, or any text, uses the padding as
			// given.
			if (text == null && textAlign == 3) { // 纯图标，上图下文
				button.setPadding(padding[3], padding[0] + 5, padding[1], padding[2] - 7);
			} else if (text == null && textAlign == 1) { // 纯图标，上文下图
				button.setPadding(padding[3], padding[0] - 7, padding[1], padding[2] + 5);
			} else if (text == null && textAlign == 2) { // 纯图标，左文右图
				button.setPadding(padding[3] - 7, padding[0], padding[1] + 5, padding[2]);
			} else if (text == null && textAlign == 4) { // 纯图标，左图右文
				button.setPadding(padding[3] + 5, padding[0], padding[1] - 7, padding[2]);
			} else {
				button.setPadding(padding[3], padding[0], padding[1], padding[2]);
			}
		}
		// 设置可见性
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		// 设置最小的高度
		if (minHeight >= 0)
			button.setMinHeight(minHeight);
	}

	/**
	 * 设置图标
	 */
	public static void renderButtonIcon(Button button, Bitmap icon, boolean foreground) {
		// A null icon changes nothing, not even the padding. The icon goes into the
		// compound-drawable slot chosen by textAlign, wrapped in a StateListDrawable that keeps
		// part of the drawable already in that slot.
		Log.i("render", "renderBtnIcon,icon:" + icon + "是高亮背景？" + foreground
				+ " button:" + button);
		Drawable selDrawable = null;
		Drawable noDrawable = null;
		StateListDrawable sdrawable = null;
		BitmapDrawable iconDrawable = null;

		if (icon != null) {
			icon.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			JSONObject btnIconIdn = (JSONObject) button.getTag();

			// iconHeight 控制图标高度，默认使用图片原有高度
			int height = JsonUtil.getInt(btnIconIdn, "iconHeight", 0, true);
			int cellHeight = height;
			int cellWidth = 0;
			// 文字相对图的位置 2=左，3=下，4=右，1=上
			int textAlign = JsonUtil.getInt(btnIconIdn, "textAlign", 5, false);

			// 如果定义了图标高度，按比例计算图标宽度
			if (height > 0) {
				// The width follows the icon's aspect ratio: iconHeight 40 on an 80-high, 60-wide
				// icon gives a 30x40 cell. Without iconHeight the icon keeps its own size.
				cellWidth = (int) (((float) height / icon.getHeight()) * icon.getWidth());
			} else {
				cellHeight = icon.getHeight();
				cellWidth = icon.getWidth();
			}

			Bitmap stretchBitmap = null;
			// A recycled icon cannot be scaled, so iconDrawable stays null.
			if (!icon.isRecycled()) {
				stretchBitmap = Bitmap.createScaledBitmap(icon, cellWidth, cellHeight,
						true);
			}

			// A newly scaled bitmap goes into ImageCache under the shared key "temp"; when
			// createScaledBitmap hands back the icon itself, nothing is stored.
			if (stretchBitmap != icon)
				ImageCache.getInstance(appContext).putBitmap("temp", stretchBitmap);

			if (stretchBitmap != null) {
				iconDrawable = new BitmapDrawable(stretchBitmap);
				iconDrawable.setAntiAlias(true);
			}

			// 获取原有的状态图标
			switch (textAlign) {
				case 1: // 上文下图
					selDrawable = button.getCompoundDrawables()[3];
					if (selDrawable instanceof StateListDrawable)
						noDrawable = selDrawable.getCurrent();
					break;
				case 2: // 左文右图
					selDrawable = button.getCompoundDrawables()[2];
					if (selDrawable instanceof StateListDrawable)
						noDrawable = selDrawable.getCurrent();
					break;
				case 3: // 下文上图
					selDrawable = button.getCompoundDrawables()[1];
					if (selDrawable instanceof StateListDrawable)
						noDrawable = selDrawable.getCurrent();
					break;
				case 4: // 左图右文
					selDrawable = button.getCompoundDrawables()[0];
					if (selDrawable instanceof StateListDrawable)
						noDrawable = selDrawable.getCurrent();
					break;
				case 5: // 图标在右
					selDrawable = button.getCompoundDrawables()[2];
					if (selDrawable instanceof StateListDrawable)
						noDrawable = selDrawable.getCurrent();
					break;
			}

			// 构建图标 sdrawable
			sdrawable = new StateListDrawable();
			// Entries are matched in the order added, and the empty state set matches every state,
			// so both branches add the default entry last. As a toggle icon, the new bitmap shows
			// when selected and the earlier current drawable shows otherwise.
			if (foreground) {
				sdrawable.addState(new int[] { android.R.attr.state_selected }, iconDrawable);
				if (noDrawable != null)
					sdrawable.addState(new int[] {}, noDrawable);
			} else {
				// 获取按下状态的图标，没有则只使用新图标 iconDrawable
				if (noDrawable != null) {
					// Briefly pressing the button updates the compound drawable's state, so
					// getCurrent returns the drawable the old list holds for the pressed state.
					// That drawable is reused for the selected state, with the new icon as the
					// default.
					button.setPressed(true);
					selDrawable = selDrawable.getCurrent();
					button.setPressed(false);
				} else {
					selDrawable = null;
				}

				if (selDrawable != null)
					sdrawable.addState(new int[] { android.R.attr.state_selected }, selDrawable);
				sdrawable.addState(new int[] {}, iconDrawable);

			}
			// 设置icon
			switch (textAlign) {
				case 1: // 上文下图
					button.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, sdrawable);
					break;
				case 2: // 左文右图
					button.setCompoundDrawablesWithIntrinsicBounds(null,
							null, sdrawable, null);
					break;
				case 3: // 下文上图
					button.setCompoundDrawablesWithIntrinsicBounds(null,
							sdrawable, null, null);
					break;
				case 4: // 左图右文
					button.setCompoundDrawablesWithIntrinsicBounds(sdrawable,
							null, null, null);
					break;
				case 5:
					button.setCompoundDrawablesWithIntrinsicBounds(null,
							null, sdrawable, null);
					break;

			}
			applyButtonPadding(button);
		}
	}

	public static void renderButton(Button button, JSONObject singleButtonIdn) {
		Bitmap bgImg = null;
		Bitmap foreImg = null;
		boolean foreColor = false;
		String text = null;

		//
		// 更新tag数据
		//
		if (button.getTag() == null) {
			// The first call stores the given JSON itself as the tag. Later calls merge new keys
			// into that same object, so keys missing from a later JSON keep their earlier values.
			button.setTag(singleButtonIdn);
		} else {
			JSONObject btnTag = mergeJson((JSONObject) button.getTag(), singleButtonIdn);
			button.setTag(btnTag);
		}

		//
		// 更新背景
		//
		JSONObject btnBgIdn = (JSONObject) button.getTag();

		String bgImgUrl = JsonUtil
				.getString(btnBgIdn, "bgImg", null);
		String foreImgUrl = JsonUtil
				.getString(btnBgIdn, "foreImg", null);
		foreColor = JsonUtil.getBoolean(btnBgIdn, "foreColor", false);
		int buttonType = JsonUtil.getInt(btnBgIdn, "buttonType", 0, false);
		int imgStatus = -1;
		int foreImgStatus = -1;
		// renderButtonHighlightBg acts only on a StateListDrawable background, so after this plain
		// color it has an effect only once renderButtonNormalBg has replaced it.
		button.setBackgroundColor(Color.TRANSPARENT);
		// A background image is used only for a non-zero buttonType with a non-empty bgImg.
		if (buttonType != 0 && bgImgUrl != null && bgImgUrl.length() > 0) {
			imgStatus = AppCacheManager.getInstance(appContext).checkStatus(
					bgImgUrl);
			bgImg = ImageCache.getInstance(appContext).getBitmap(bgImgUrl);
			if (bgImg != null) {
				renderButtonNormalBg(button, bgImg);
			}
		}

		// A highlight image is used only when foreColor is true.
		if (foreColor && foreImgUrl != null && foreImgUrl.length() > 0) {
			foreImgStatus = AppCacheManager.getInstance(appContext).checkStatus(
					foreImgUrl);
			foreImg = ImageCache.getInstance(appContext).getBitmap(foreImgUrl);
			if (foreImg != null) {
				renderButtonHighlightBg(button, foreImg);
			}
		}

		// 如果没有缓存，需要重新下载背景图片; imgStatus stays -1 when no background image is used, and
		// nothing is downloaded then. The same holds for the highlight image and foreImgStatus.
		if ((bgImg == null && imgStatus != -1)
				|| AppConstants.STATUS_NEED_DOWNLOAD == imgStatus
				|| (AppConstants.STATUS_NEED_UPDATE == imgStatus && bgImgUrl != null && bgImgUrl
						.length() > 0)) {

			// When a cached bitmap exists, this branch only renders it again, even if its status
			// asks for a download or an update; a download starts only when nothing is cached.
			if (bgImg != null)
				renderButtonNormalBg(button, bgImg);
			else
				new ImageLoadTask(appContext, button, true, 0, 0, false,
						new NormalBgCallback(button)).execute(new String[] { bgImgUrl });

			Log.i("render", "prepareRenderBtnBg, 需要下载普通背景,其中图片为空？:"
					+ (bgImg == null) + " button:" + button);
		}

		if ((foreImg == null && foreImgStatus != -1)
				|| AppConstants.STATUS_NEED_DOWNLOAD == foreImgStatus
				|| (AppConstants.STATUS_NEED_UPDATE == foreImgStatus && foreImgUrl != null && foreImgUrl
						.length() > 0)) {

			if (foreImg != null)
				renderButtonHighlightBg(button, foreImg);
			else
				new ImageLoadTask(appContext, button, true, 0, 0, false,
						new HighlightBgCallback(button)).execute(new String[] { foreImgUrl });

			Log.i("render", "prepareRenderBtnBg, 需要下载高亮背景,其中图片为空:"
					+ (foreImg == null) + " button:" + button);
		}

		//
		// 设置文字
		//
		JSONObject btnTextIdn = (JSONObject) button.getTag();
		text = JsonUtil.getString(btnTextIdn, "text", null);
		int textColor = AppConstants.parseColor(JsonUtil.getString(btnTextIdn,
				"textColor", null));
		JSONArray shadow = JsonUtil.getJSONArray(btnTextIdn, "textShadow", null);
		JSONArray textFont = JsonUtil.getJSONArray(btnTextIdn, "font", null);

		button.setTextColor(textColor);

		if (shadow != null) {
			// Elements 1, 2 and 3 of textShadow supply dx, dy and radius; the color comes from
			// JsonUtil.getString(shadow).
			button.setShadowLayer(JsonUtil.getFloat(shadow, 3), JsonUtil
					.getFloat(shadow, 1), JsonUtil.getFloat(shadow, 2),
					AppConstants.parseColor(JsonUtil.getString(shadow)));
		}

		if (textFont != null) {
			// Element 1 of font is the size, default 12, and element 2 is the Typeface style,
			// default NORMAL; JsonUtil.getString(textFont) gives the family. setTextSize(int)
			// treats the size as scaled pixels.
			int fontSize = JsonUtil.getInt(textFont, 1, 12);
			int fontStyle = JsonUtil.getInt(textFont, 2,
					Typeface.NORMAL);

			button.setTextSize(fontSize);
			button.setTypeface(Typeface.create(JsonUtil.getString(textFont),
					fontStyle));
		}

		button.setSingleLine();

		// Without a text key, the button keeps whatever text it already had.
		if (text != null) {
			button.setText(text);
		}

		//
		// 设置图标
		//
		JSONObject iconIdn = (JSONObject) button.getTag();
		String icon = JsonUtil.getString(iconIdn, "icon", null);
		String foreIcon = JsonUtil.getString(iconIdn, "toggleIcon", null);

		// Clearing every slot means the plain icon starts from an empty slot. The toggle icon,
		// rendered after it, then finds the plain icon's StateListDrawable and keeps its current
		// drawable as the unselected state.
		button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		if (icon != null && icon.length() > 0) {
			Bitmap iconBitmap = ImageCache.getInstance(appContext).getBitmap(icon);
			if (iconBitmap != null) {
				renderButtonIcon(button, iconBitmap, false);
			}
			int iconStatus = AppCacheManager.getInstance(appContext).checkStatus(
					icon);

			// 如果没有缓存，需要重新下载图标
			if (iconBitmap == null || AppConstants.STATUS_UP_TO_DATE != iconStatus) {
				// IconCallback takes the button from the load result's extra parameter, while
				// ForeIconCallback below carries the button itself.
				new ImageLoadTask(appContext, button, iconBitmap == null, 0, 0, false,
						new IconCallback()).execute(new String[] { icon });
				Log.i("render", "prepareRenderIcon, 需要下载icon,其中图片为空:"
						+ (iconBitmap == null) + " button:" + button);
			}
		}

		if (foreIcon != null && foreIcon.length() > 0) {
			Bitmap iconBitmap = ImageCache.getInstance(appContext).getBitmap(foreIcon);
			if (iconBitmap != null) {
				renderButtonIcon(button, iconBitmap, true);
			}
			int iconStatus = AppCacheManager.getInstance(appContext).checkStatus(
					foreIcon);

			// 如果没有缓存，需要重新下载图标
			if (iconBitmap == null || AppConstants.STATUS_UP_TO_DATE != iconStatus) {
				new ImageLoadTask(appContext, button, iconBitmap == null, 0, 0, false,
						new ForeIconCallback(button)).execute(new String[] { foreIcon });
				Log.i("render", "prepareRenderIcon, 需要下载高fore icon,其中图片为空:"
						+ (iconBitmap == null) + " button:" + button);
			}
		}

		applyButtonPadding(button);
	}

	/**
	 * 设置普通背景
	 */
	static void renderButtonNormalBg(final Button button, final Bitmap bgImg) {
		Log.i("render", "renderBtnNormalBg:" + button + " bgImg:" + bgImg);

		final JSONObject btnBgIdn = (JSONObject) button.getTag();
		int bgColor = AppConstants.parseColor(JsonUtil.getString(btnBgIdn,
				"bgColor", null));
		boolean foreColor = JsonUtil.getBoolean(btnBgIdn, "foreColor", false);
		int buttonType = JsonUtil.getInt(btnBgIdn, "buttonType", 0, false);
		// When context is missing or negative, identifier is used instead.
		int buttonContext = JsonUtil.getInt(btnBgIdn, "context", -1, false);

		if (buttonContext < 0) {
			buttonContext = JsonUtil.getInt(btnBgIdn, "identifier", -1, false);
		}

		// 获取原有的高亮图片，如果原有的button中有高亮就使用原有的高亮
		Drawable sdrawable = null;
		Drawable foreImg = null;
		// An earlier list background keeps its highlight. Briefly pressing the button makes the
		// list show its pressed entry, and the top layer of that LayerDrawable is the highlight
		// added by renderButtonHighlightBg or an earlier run of this method. If the pressed entry
		// is not a LayerDrawable, the cast fails and no highlight is kept.
		if (button.getBackground() instanceof StateListDrawable) {
			try {
				sdrawable = button.getBackground();
				button.setPressed(true);
				LayerDrawable d = (LayerDrawable) sdrawable.getCurrent();
				button.setPressed(false);
				foreImg = d.getDrawable(d.getNumberOfLayers() - 1);
			} catch (Exception e) {
				e.printStackTrace();
				foreImg = null;
			}
		}

		// 普通背景BitmapDrawable bgDrawables[]
		Drawable bgDrawables[] = null;

		// With buttonType 0 and foreColor false no layers are built, and the button ends up with a
		// transparent default and no pressed entry.
		if (buttonType != 0 || foreColor) {

			// 计算所有图层
			ArrayList<Drawable> layerList = new ArrayList<Drawable>();

			// 背景色
			if (-2 != bgColor) {
				if (buttonContext != AppConstants.CONTEXT_BTN_PRESS
						&& buttonContext != AppConstants.CONTEXT_NO_FILL) {
					PaintDrawable pd = new PaintDrawable();
					pd.setCornerRadius(6.0f);
					Paint paint = pd.getPaint();
					paint.setColor(bgColor);
					paint.setStyle(Paint.Style.FILL);
					layerList.add(pd);
				}
			}
			// 背景图片
			if (bgImg != null) {
				// The density is set on the bitmap passed in, so the caller's bitmap object
				// changes too.
				bgImg.setDensity(DisplayMetrics.DENSITY_XHIGH);
				BitmapDrawable bgDrawable = new BitmapDrawable(bgImg);
				layerList.add(bgDrawable);
			}

			if (layerList.size() > 0) {
				bgDrawables = new Drawable[layerList.size()];
				for (int i = 0; i < bgDrawables.length; i++) {
					bgDrawables[i] = layerList.get(i);
				}
				layerList.clear();
			} else
				bgDrawables = null;
		}

		StateListDrawable selDrawable = new StateListDrawable();

		// The kept highlight is drawn over the new layers for the pressed state, and also for
		// selected when foreColor is set; without new layers it is dropped.
		if (foreImg != null) {
			Drawable selfg = null;
			if (bgDrawables != null) {
				Drawable layerd[] = new Drawable[bgDrawables.length + 1];
				for (int i = 0; i < bgDrawables.length; i++) {
					layerd[i] = bgDrawables[i];
				}
				layerd[layerd.length - 1] = foreImg;
				selfg = new LayerDrawable(layerd);
				selDrawable.addState(new int[] { android.R.attr.state_pressed },
						selfg);
				if (foreColor) {
					selDrawable.addState(new int[] { android.R.attr.state_selected }, selfg);
				}
			}
		}

		// The default entry is added last because the empty state set matches every state.
		if (bgDrawables != null) {
			selDrawable.addState(new int[] {}, new LayerDrawable(bgDrawables));
			button.setBackgroundDrawable(selDrawable);
		} else {
			selDrawable.addState(new int[] {}, new ColorDrawable(
					Color.TRANSPARENT));
			button.setBackgroundDrawable(selDrawable);
		}
		applyButtonPadding(button);
	}

	/**
	 * 设置高亮背景
	 */
	static void renderButtonHighlightBg(final Button button,
			final Bitmap foreImg) {
		Log.i("render", "renderBtnHighlightBg:" + button + " foreImg:" + foreImg);

		final JSONObject btnBgIdn = (JSONObject) button.getTag();
		boolean foreColor = JsonUtil.getBoolean(btnBgIdn, "foreColor", false);
		int buttonContext = JsonUtil
				.getInt(btnBgIdn, "context", -1, false);

		// context falls back to identifier, and it decides which built-in drawable is used when no
		// bitmap is given.
		if (buttonContext < 0) {
			buttonContext = JsonUtil.getInt(btnBgIdn, "identifier", -1, false);
		}

		// 在已有的背景上叠加高亮图层
		if (button.getBackground() instanceof StateListDrawable) {
			Drawable normalDrawable = ((StateListDrawable) button.getBackground()).getCurrent();
			Drawable foreground[] = null;
			Drawable fgDrawable = null;

			foreground = new Drawable[2];
			foreground[0] = normalDrawable;
			// A null bitmap falls back to btn_press for CONTEXT_BTN_PRESS and to comm_btn_bg04
			// otherwise.
			if (foreImg != null) {
				foreImg.setDensity(DisplayMetrics.DENSITY_XHIGH);
				fgDrawable = new BitmapDrawable(foreImg);
				foreground[1] = fgDrawable;
			} else {
				if (buttonContext == AppConstants.CONTEXT_BTN_PRESS)
					fgDrawable = appContext.getResources().getDrawable(R.drawable.btn_press);
				else
					fgDrawable = appContext.getResources().getDrawable(R.drawable.comm_btn_bg04);
				foreground[1] = fgDrawable;
			}

			StateListDrawable selDrawable = new StateListDrawable();
			selDrawable.addState(new int[] { android.R.attr.state_pressed }, new LayerDrawable(foreground));
			if (foreColor) {
				selDrawable.addState(new int[] { android.R.attr.state_selected }, new LayerDrawable(foreground));
			}
			// The unhighlighted drawable stays as the default, so calling this again while
			// unpressed layers over that drawable rather than stacking on an earlier highlight.
			selDrawable.addState(new int[] {}, normalDrawable);
			button.setBackgroundDrawable(selDrawable);
			applyButtonPadding(button);
		}
	}
}
