/*
 * Builds and drives an egg-hitting lottery screen inside the given activity. showEggsBg stores the
 * setting JSON, and setContent reads the read and write URLs and user id from it. setContent then
 * fetches the read URL and fills the play allowance, score, date, colour, cost, background URL,
 * intro HTML and prize list. Only when that succeeds does showEggsBg measure the screen, create
 * the handler and post layout work to the UI thread. setLottery checks points and remaining plays,
 * draws a prize into the static prizeId and starts rotation on the static ppv. putData then
 * reports the draw to the write URL, updates the counts from the reply and schedules a refresh.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocHitEggs{
	WebActivity mCtx;
	private String dataJson = "";
	private String readURL = "";
	private String writeURL = "";
	private String userID = "";
	private String readJsonStr = "";
	private JSONObject readJson = null;
	/**
	 * Daily play allowance, read from "hit_per_day"; getplayTnumberCount subtracts RotaryCount
	 * from it.
	 */
	private int playTnumber = 0;
	/**
	 * Current points, kept as a string; setLottery parses it with Integer.parseInt, so it must
	 * hold an integer.
	 */
	private String Tscore = "";
	private String TDate = "";
	private String playTscore = "";
	/**
	 * Draws already made, read from "draw_egg_count" by setContent and again from each putData
	 * reply.
	 */
	private int RotaryCount = 0;
	private String BgUrl = "";
	private String HtmlText = "";
	private String textColor = "";
	private JSONArray settingJsonArray = null;
	/**
	 * Points one draw costs, from "cost_per_time"; 0 when the key is missing, so the points check
	 * always passes for a non-negative score.
	 */
	private int costPerTime = 0;
	Handler myHandler;

	int eggsBgLeft = 0;
	private int eggsBgTop = 0;
	private int SCREEN_WIDHT = 0;
	private int SCREEN_HEIGHT = 0;
	int eggsBgWidht = 0;
	int eggsBgHeight = 0;
	int DescribeWidht = 0;
	/**
	 * Static, so the id chosen by setLottery is still there when putData sends it; "0" means no
	 * prize was hit.
	 */
	private static String prizeId = "";

	public LocHitEggs(WebActivity mCtx) {
		this.mCtx = mCtx;
	}
	/**
	 * Ids assigned to the views this class builds; each builder sets one of these on the view it
	 * returns.
	 */
	final int TextView1_ID = 0;
	final int TextView2_ID = 2;
	final int TextView3_ID = 3;
	final int TextView4_ID = 4;
	final int TextView5_ID = 5;
	final int TextView6_ID = 6;
	final int Lay1_ID = 10;
	final int Lay2_ID = 11;
	final int Lay3_ID = 12;
	final int Lay4_ID = 13;
	final int PPV_ID = 1;
	Thread thread = null;
	// ****************************************************************play
	boolean bClickPanView = true;
	private int Angle = 0;

	/**
	 * Holds HitEggsPrizeInfo entries in the order of the "prize_info" array, which is the order
	 * getRandom walks.
	 */
	public List listData = new ArrayList();

	/**
	 * Also sets colorValue from textColor, and getHitEggsIntegralLay reads that field, so build
	 * the header first or the score line gets colour 0.
	 */
	final LinearLayout getHitEggsHeader() {
		// The loop counts every digit from index 7 to the end, not only adjacent ones; with digits
		// at 7 and 8, nEnd becomes 9 and the bold span covers indices 6 to 8.
		int nEnd = 7;
		int n = getplayTnumberCount();
		colorValue = AppConstants.parseColor(textColor);
		String str = String.format(
				mCtx.getString(R.string.turntable_header_text), n);
		// the highlighted span starts at index 6 and grows by one for every digit after it
		for (int i = 7; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i)))
				nEnd++;
		}
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(colorValue), 6, nEnd,
				SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(mCtx.getResources().getColor(R.color.hiteggs_text_color)), 0, 6,
				SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(mCtx.getResources().getColor(R.color.hiteggs_text_color)), nEnd,
				str.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD), 6, nEnd,
				SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView tv = new TextView(mCtx);
		tv.setText(msp);
		tv.setTextSize(14);
		tv.setId(TextView1_ID);
		tv.invalidate();
		LinearLayout lay = new LinearLayout(mCtx);
		lay.setId(Lay1_ID);
					lay.setOrientation(LinearLayout.HORIZONTAL);
					lay.setGravity(Gravity.CENTER);
					lay.setBackgroundResource(R.drawable.turntableheader_bg);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				tv.getHeight() + 20);
		lay.setLayoutParams(params);
		lay.addView(tv);
					
		return lay;
	}

	// *************************************************************Integral
	private LinearLayout TBGLayout = null;
	/**
	 * Parsed from the server's "font_color" in getHitEggsHeader and reused for the score span.
	 */
	private int colorValue = 0;

	/**
	 * The points check runs before the plays check, so a user with too few points sees the points
	 * message even when no plays remain; with Tscore "30" and cost 50, 30 - 50 = -20 takes the
	 * first branch.
	 */
	final void setLottery() {
		if (Integer.parseInt(Tscore) - this.costPerTime < 0) {
			bClickPanView = true;
			showToast("对不起！", "您当前积分不足，本次抽奖消耗积分：" + costPerTime);
		} else {
			if (getplayTnumberCount() <= 0) {
				showToast("对不起！", "您当前还剩0次抽奖机会");
			} else {
				// Math.random() lies in [0,1), so times 99 plus 1 lies in [1,100), and the int
				// cast gives 1..99; for example 0.5 gives 50.5, which becomes 50.
				int nPer = (int) (Math.random() * 99.0D + 1.0D);
				Log.i("W", nPer + "");
				prizeId = getRandom(nPer);
				ppv.startRotate(myHandler);
			}
		}
	}

	/**
	 * A non-empty title hides the content line, and a non-empty msg makes it visible again. A call
	 * with only a title, as showEggsBg makes, therefore shows just the title.
	 */
	private void showToast(String title, String msg) {
		LayoutInflater inflater = mCtx.getLayoutInflater();
		View view = inflater.inflate(R.layout.toast_lay,
				(ViewGroup) mCtx.findViewById(R.id.toast_lin));
		view.setBackgroundResource(R.drawable.toast_bg);
		TextView title1 = (TextView) view.findViewById(R.id.toast_title);
		TextView content1 = (TextView) view.findViewById(R.id.toast_content);
		if (title != null && !title.equals("")) {
			content1.setVisibility(View.GONE);
			title1.setText(title);
		}
		
		if (msg != null && !msg.equals("")) {
			content1.setVisibility(View.VISIBLE);
			content1.setText(msg);
		}
		final Toast toast = new Toast(mCtx.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/**
	 * Indices 0 to 7 keep the fixed text colour, and everything after index 7, the formatted
	 * score, is bold in colorValue.
	 */
	public LinearLayout getHitEggsIntegralLay() {
		String str = String.format(
				mCtx.getString(R.string.turntable_score_text), Tscore);
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(mCtx.getResources().getColor(R.color.hiteggs_text_color)), 0, 7,
				SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(colorValue), 7, str.length(),
				SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD), 7, str.length(),
				SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		TextView tv = new TextView(mCtx);
		tv.setText(msp);
		tv.setTextSize(14);
		tv.setId(TextView2_ID);

		LinearLayout lay = new LinearLayout(mCtx);
		lay.setId(Lay3_ID);
					lay.setOrientation(LinearLayout.HORIZONTAL);
					lay.setGravity(Gravity.CENTER);

		ImageView img=new ImageView(mCtx);
		img.setBackgroundResource(R.drawable.turntable_integral_img);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				tv.getHeight() + 20);

		lay.setLayoutParams(params);
		lay.addView(img);
					lay.addView(tv);
					
		return lay;
	}

	/**
	 * Each call starts a new Thread with HitEggsRefreshRunnable; the thread field only keeps the
	 * latest one.
	 */
	public void LazyRefreshUI() {
		thread = new Thread(new HitEggsRefreshRunnable(this));
		thread.start();
	}

	/**
	 * runOnUiThread runs the runnable at once when already on the UI thread, and otherwise queues
	 * it.
	 */
	public void RefreshUI() {
			mCtx.runOnUiThread(new HitEggsLayoutRunnable(this));
	}

	/**
	 * rl is static, so this checks the layout found by the most recent showEggsBg; nothing is
	 * posted when it is null or not visible.
	 */
	public void cleanAction() {
		if (rl != null && rl.getVisibility() == View.VISIBLE)
		
			mCtx.runOnUiThread(new HitEggsHideRunnable(this));
	}

	/**
	 * Decodes the resource on every call with no caching; getDisplayHeight decodes hiteggs_1 twice
	 * for its two dimensions.
	 */
	public Bitmap getBitmap(int id) {
		return BitmapFactory.decodeResource(mCtx.getResources(), id);
	}

	/**
	 * Offsets centre each bitmap on screen: a 720-pixel screen and a 600-pixel egg image give
	 * eggsBgLeft = 60. DescribeWidht is half the spare width around turn_describe_bg. With a
	 * 500-pixel image it is 110, so getHitEggsDescribeBg gets 720 - 220 = 500; with a 501-pixel
	 * image, integer division gives 109 and a width of 502.
	 */
	protected void getDisplayHeight() {
		Display display = mCtx.getWindow().getWindowManager()
				.getDefaultDisplay();
		SCREEN_WIDHT = display.getWidth();
		SCREEN_HEIGHT = display.getHeight();
		eggsBgWidht = getBitmap(R.drawable.hiteggs_1).getWidth();
		eggsBgHeight = getBitmap(R.drawable.hiteggs_1).getHeight();
		eggsBgLeft = (SCREEN_WIDHT - eggsBgWidht) / 2;
		eggsBgTop = (SCREEN_HEIGHT - eggsBgHeight) / 2;
		DescribeWidht = (SCREEN_WIDHT - getBitmap(R.drawable.turn_describe_bg)
				.getWidth()) / 2;
	}

	// //*********************************************************Eggs Bg
	private static PlayHitEggsView ppv = null;

	/**
	 * Sized from eggsBgWidht and eggsBgHeight, so getDisplayHeight must run first. Each call
	 * replaces the static ppv with a new PlayHitEggsView, and setLottery rotates whichever one was
	 * created last.
	 */
	public LinearLayout getHitEggsBg() {
		TBGLayout = new LinearLayout(mCtx);
		TBGLayout.setId(Lay2_ID);
		LayoutParams params = new LayoutParams(eggsBgWidht, eggsBgHeight);
		TBGLayout.setLayoutParams(params);
		TBGLayout.setOnClickListener(new HitEggsClickListener(this));
		ppv = new PlayHitEggsView(mCtx);
		ppv.setId(PPV_ID);
		TBGLayout.addView(ppv);
		return TBGLayout;
	}

	// *********************************************************introduct
	public LinearLayout getHitEggsDescribeBg() {
		String createDate = mCtx.getString(R.string.turntable_create_date);
		String describe = mCtx.getString(R.string.turntable_describe);
		TextView createDateTxt = new TextView(mCtx);
		createDateTxt.setText(createDate);
		createDateTxt.setTextSize(14);
		createDateTxt.setId(TextView3_ID);
		createDateTxt.setTextColor(Color.BLACK);
		createDateTxt.getPaint().setFakeBoldText(true);
		createDateTxt.setPadding(34, 10, 0, 0);
		TextView createDateValue = new TextView(mCtx);
		createDateValue.setText(TDate);
		createDateValue.setTextColor(mCtx.getResources().getColor(R.color.hiteggs_text_color));
		createDateValue.setTextSize(14);
		createDateValue.setId(TextView4_ID);
		createDateValue.setPadding(30, 0, 0, 0);
		TextView describeTxt = new TextView(mCtx);
		describeTxt.setText(describe);
		describeTxt.setTextSize(14);
		describeTxt.setId(TextView5_ID);
		describeTxt.setTextColor(Color.BLACK);
		describeTxt.getPaint().setFakeBoldText(true);
		describeTxt.setPadding(30, 0, 0, 0);
		TextView htmlTxt = new TextView(mCtx);
		// Matches the container width set below, so the HTML wraps inside the background.
		htmlTxt.setWidth(SCREEN_WIDHT - DescribeWidht * 2);
		htmlTxt.setTextColor(mCtx.getResources().getColor(R.color.hiteggs_text_color));
		htmlTxt.setText(Html.fromHtml(HtmlText));
		htmlTxt.setTextSize(14);
		htmlTxt.setScrollContainer(true);
		htmlTxt.setId(TextView6_ID);
		htmlTxt.setPadding(30, 0, 0, 14);
		ScrollView sv = new ScrollView(mCtx);
		sv.setScrollContainer(true);
		sv.setFocusable(true);
		sv.addView(htmlTxt);
		LinearLayout lay = new LinearLayout(mCtx);
					lay.setOrientation(LinearLayout.VERTICAL);
		lay.setId(Lay4_ID);
		LayoutParams params = new LayoutParams(SCREEN_WIDHT - DescribeWidht * 2,
				LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(params);
		lay.setBackgroundResource(R.drawable.turntable_describe_bg);
		lay.addView(createDateTxt);
		lay.addView(createDateValue);
		lay.addView(describeTxt);
		lay.addView(sv);
		return lay;
	}

	// ***********************************************************CoreCode
	// picks the prize whose cumulative win_proba range contains randomNum, "0" if none
	public String getRandom(int randomNum) {
		int nPer = 0;
		for (int n = 0; n < listData.size(); n++) {
			int itemNum = nPer + ((HitEggsPrizeInfo) listData.get(n)).prizeIndex;
			if ((randomNum > nPer) && (randomNum <= itemNum)) {
				return ((HitEggsPrizeInfo) listData.get(n)).prizeName;
			}
			nPer = itemNum;
		}
		return "0";
	}

	/**
	 * May be zero or negative once the server's draw count reaches the allowance; setLottery
	 * treats any value up to 0 as no plays left.
	 */
	public int getplayTnumberCount() {
		return this.playTnumber - this.RotaryCount;
	}

	/**
	 * Runs the request synchronously through requestByGet, so the calling thread waits for the
	 * reply.
	 */
	public void putData() {
		String appId = AppConfig.getInstance(mCtx).getAppId();
		String url = writeURL + "?uid=" + this.userID + "&appid=" + appId + "&pid="
				+ this.prizeId;
		String jsonString = requestByGet(url);
		try {
			if (jsonString != null && jsonString.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonString);
				int resultFlag = jsonObj.getInt("flag");
				// Count and score update from the reply before flag is checked, so a reply with a
				// flag other than 1 still changes them. A missing "score" keeps the old Tscore,
				// and a missing "flag" throws JSONException and reaches the catch.
				this.RotaryCount = JsonUtil.getInt(jsonObj, "draw_egg_count", 0, false);
				this.Tscore = JsonUtil.getString(jsonObj, "score", this.Tscore);
				String retWriteJson = JsonUtil.getString(jsonObj, "prize", null);
				if (resultFlag == 1) {
					// A win is reported only when a prize was drawn locally and the server also
					// returned a non-empty prize name.
					if (!this.prizeId.equals("0") && retWriteJson != null && ! retWriteJson.equals("")) {
						showToast("恭喜您!", "您已经砸中奖品:" + retWriteJson);
					} else {
						showToast("哎哟！不好意思，啥也没抽中，", "你还有" + getplayTnumberCount() + "次机会哦。");
					}
				} else {
					showToast("对不起!", "砸蛋数据提交失败!");
				}
			} else {
				showToast("对不起!", "砸蛋数据提交失败!");
			}
		} catch (JSONException e) {
			showToast("对不起!", "砸蛋数据提交失败!");
			Log.e("LocTurntable error", e.getMessage());
		} finally {
			// The refresh runs on every path, including parse failures and empty replies.
			LazyRefreshUI();
		}
	}

	// ************************************************************AccessData
	public String requestByGet(String url) {
		mCtx.showLoading();
		String strResult;
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = new DefaultHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.i("DataLoad","code:200: url:" + url);
				strResult = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				Log.i("TAG_HTTPGET", "HttpGet方式请求成功，返回数据如下：");
				Log.i("TAG_HTTPGET", strResult);
			} else {
				Log.i("TAG_HTTPGET", "HttpGet方式请求失败");
				mCtx.hideLoading();
				return "";
			}
		} catch (Exception e) {
			Log.i("DataLoad","code:" +  "200" + ": url:" + url);

			mCtx.hideLoading();
			return null;
		}
		mCtx.hideLoading();
		return strResult;

	}

	/**
	 * Returns true only when the read reply parses to a non-empty object. Empty or invalid
	 * dataJson, or an empty "read" URL, returns false, and the first two return before any request
	 * is made.
	 */
	public boolean setContent() {
		boolean flag = false;
		JSONObject settingJson = null;
		try {
			if (this.dataJson.equals("") || this.dataJson.length() <= 0){
				return flag;
			}else{
				
				settingJson = new JSONObject(this.dataJson);
			}
		} catch (JSONException e) {
			return flag;
		}
		if (settingJson.length() > 0) {
			this.readURL = JsonUtil.getString(settingJson, "read", "");
			this.writeURL = JsonUtil.getString(settingJson, "write", "");
			this.userID = JsonUtil.getString(settingJson, "uid", "");
			this.userID = JsonUtil.getString(settingJson, "uid", "");
		}
		if (!this.readURL.equals("") && this.readURL.length() > 0) {
			String appId = AppConfig.getInstance(mCtx).getAppId();
			// The query is appended to the readURL field itself, so the field holds the full
			// request URL afterwards.
			this.readURL = this.readURL + "?appid=" + appId + "&uid="
					+ this.userID;
			this.readJsonStr = requestByGet(this.readURL);
			if (this.readJsonStr != null && !this.readJsonStr.equals("") && this.readJsonStr.length() > 0) {
				try {
					this.readJson = new JSONObject(this.readJsonStr);
				} catch (JSONException e) {
					return flag;

				}
			}
			if (this.readJson != null && this.readJson.length() > 0) {
				this.playTnumber = JsonUtil.getInt(this.readJson, "hit_per_day", 0,
						false);
				this.Tscore = JsonUtil.getString(this.readJson, "score", "0");
				this.TDate = JsonUtil.getString(this.readJson, "time", "");
				this.textColor = JsonUtil.getString(this.readJson, "font_color",
						"");
				this.RotaryCount = JsonUtil.getInt(this.readJson, "draw_egg_count", 0,
						false);
				this.settingJsonArray = JsonUtil.getJSONArray(this.readJson,
						"prize_info", this.settingJsonArray);
				this.BgUrl = JsonUtil.getString(this.readJson, "bg_pic", "");
				this.HtmlText = JsonUtil.getString(this.readJson, "intro", "");
				this.costPerTime = JsonUtil.getInt(this.readJson, "cost_per_time", 0,
						false);
				flag = true;
			}

			if (this.settingJsonArray != null) {
				// Entries are appended to listData without clearing it, so each successful call
				// adds the prizes again and doubles their weight in getRandom.
				for (int n = 0; n < this.settingJsonArray.length(); n++) {
					HitEggsPrizeInfo info = new HitEggsPrizeInfo(this);
					// The keys map across: prizeName takes "prize_id", prizeImage takes "name" and
					// prizeIndex takes the "win_proba" weight.
					info.prizeName = JsonUtil.getString(
							JsonUtil.getJSONObject(this.settingJsonArray, n),
							"prize_id", "");
					info.prizeImage = JsonUtil.getString(
							JsonUtil.getJSONObject(this.settingJsonArray, n), "name",
							"");
					info.prizeIndex = JsonUtil.getInt(
							JsonUtil.getJSONObject(this.settingJsonArray, n),
							"win_proba", 0, false);
					this.listData.add(info);
				}
			}
		}
		return flag;
	}

	public void setHandler() {
		this.myHandler = new HitEggsHandler(this);
	}

	/**
	 * Needs rl to be set first. An empty BgUrl tiles turntable_bg; otherwise the cached bitmap,
	 * which may be null, is shown at once. A load task then runs when that bitmap is missing or
	 * the cache status is not ready.
	 */
	public void setRLBg() {
		if (this.BgUrl.equals("")) {
			BitmapDrawable bd = new BitmapDrawable(
					getBitmap(R.drawable.turntable_bg));
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			bd.setDither(true);
			rl.setBackgroundDrawable(bd);
			rl.invalidate();
		} else {
			ImageCache ic = ImageCache.getInstance(mCtx);
			Bitmap bmp = ic.getBitmap(this.BgUrl);
			rl.setBackgroundDrawable(new BitmapDrawable(bmp));
			rl.invalidate();
			AppCacheManager manager = AppCacheManager.getInstance(mCtx);
			int status = manager.checkStatus(BgUrl);
			if(null == bmp || status != AppConstants.STATUS_READY){
				ImageLoadTask task = new ImageLoadTask(mCtx, rl,
						bmp == null, 0, 0, false,
						new HitEggsBitmapCallback(this));
				task.execute(new String[] { this.BgUrl });
			}
		}
	}

	/**
	 * Static, so every instance and cleanAction share the layout found by the latest showEggsBg.
	 */
	static RelativeLayout rl = null;
	/**
	 * setContent does its network work here, before rl is looked up. On failure only the
	 * background and a toast are applied, and rl's visibility is left as it was. On success
	 * getDisplayHeight fills the sizes the builders read before RefreshUI posts the layout work,
	 * and the handler is created once and then reused.
	 */
	public void showEggsBg(String dataJson) {
		this.dataJson = dataJson;
		boolean isCorrect = setContent();
		rl = (RelativeLayout) mCtx.findViewById(R.id.display_turntable);
		if (!isCorrect) {
			setRLBg();
			showToast("数据连接失败，请重新进入",null);
		} else {
			getDisplayHeight();
			if (this.myHandler == null) {
				setHandler();
			}
			RefreshUI();
			setRLBg();
			rl.setVisibility(View.VISIBLE);
			rl.invalidate();
		}
	}
}
