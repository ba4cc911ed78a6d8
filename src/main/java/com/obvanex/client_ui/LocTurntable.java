/*
 * Builds and runs a prize-wheel panel inside a WebActivity. ShowTurntable calls setContent first.
 * setContent parses the static jsonStr for URLs and ids, fetches the read URL, and loads the spin
 * counts, score, color, image URLs and eight sector score/probability pairs into listData.
 * ShowTurntable then measures the screen, makes the handler and posts layout building to the UI
 * thread. testLottery draws a number, turns it into a sector and angle through getRandom, and
 * hands both to the shared static PlayPlateView. putData reports a won score to the write URL and,
 * on success, refreshes the panel from a background thread.
 */
package com.obvanex.client_ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppCacheManager;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;
import com.obvanex.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/** 转盘封装
 * 
 */
public class LocTurntable {
	private String readURL = ""; 
	private String writeURL = "";
	private String actidID="";
	private String userID = "";
	private String readJsonStr = "";
	private JSONObject readJson = null;
	private JSONObject settingJsonArray = null;
	/**
	 * Each key "a" to "h" holds a TurntableCoordinate whose x is that sector's score and whose y
	 * is its probability weight. setContent rebuilds this map, and getRandom reads the y values as
	 * consecutive ranges.
	 */
	public Map listData=new HashMap();// 保存转盘内的数字区域信息
	/**
	 * Stop angle in degrees chosen by testLottery for the drawn sector and passed to the plate
	 * view.
	 */
	private int Angle = 0;
	private int colorValue=0;
	private TextView playConutText=null;
	private LinearLayout THeaderLLyou=null;
	private LinearLayout scoreLayout=null;
	LinearLayout TBGLayout=null;
	Thread thread=null;
	WebActivity mCtx;
	/**
	 * Static input read by setContent, so it must be assigned before ShowTurntable. When it is
	 * empty, the URLs and ids keep their previous values.
	 */
	public static String jsonStr = "";
	/**
	 * Static, so every instance shares it. getTurntableBg replaces it whenever the rotary image is
	 * already cached, and testLottery needs it to exist before a spin.
	 */
	static PlayPlateView ppv; // 整个转盘
	/**
	 * Ids given to the generated header, score, description and plate views and their layouts. The
	 * values within this set are distinct.
	 */
	final int TextView1_ID=0;
	final int TextView2_ID=2;
	final int TextView3_ID=3;
	final int TextView4_ID=4;
	final int TextView5_ID=5;
	final int TextView6_ID=6;
	final int Lay1_ID=10;
	final int Lay2_ID=11;
	final int Lay3_ID=12;
	final int Lay4_ID=13;
	final int PPV_ID=1;
	/**
	 * Static container found by the id display_turntable in ShowTurntable. clearTurntable and
	 * setRLBg both depend on it having been looked up.
	 */
	public static RelativeLayout rl = null;
	int turntableLeft=0;
	int turntableTop=0;
	private int SCREEN_WIDHT=0;
	private int SCREEN_HEIGHT=0;
	int turntablewidht=0;
	int turntableheight=0;
	int  DescribeWidht=0;
	/**
	 * Set back to 0 in putData's finally block after each non-empty reply.
	 */
	int awarded=0;
	/**
	 * testLottery sets this back to true when the draw matches no sector, so the wheel can be
	 * tapped again.
	 */
	boolean bClickPanView=true;
	Handler myHandler;
	private String textColor="";
	/**
	 * Daily allowance from turn_per_day. RotaryCount holds the spins already used, from
	 * rotary_count.
	 */
	private int playTnumber=0;
	private String Tscore = "";
	private String TDate = "";
	private String playTscore="";
	private int   RotaryCount=0;
	private String BgUrl="";
	private String HtmlText="";
	String rotaryPic="";
	
	
	
	/**
	 * All views, resources and UI-thread posting go through this activity.
	 */
	public LocTurntable(WebActivity webActivity){
		this.mCtx = webActivity;
	}
	
	public void init(){
		
	}


	/**
	 * Example: turn_per_day 3 and rotary_count 1 give 2 remaining. The result goes below zero if
	 * the used count exceeds the allowance.
	 */
	public int getplayTnumberCount(){
		return playTnumber-RotaryCount;
	}
	
	/**
	 * The highlight span starts at index 6. Its end begins at 7 and grows by one for each digit
	 * found from index 7 to the end of the string, not just a contiguous run. For example, text
	 * with two digits after index 6 gets a span from 6 to 9. Before layout, getHeight returns 0,
	 * so the requested row height is then 20 pixels.
	 */
	final LinearLayout getTurntableHeader(){
		int playConut=getplayTnumberCount();
		int position=7;
		// colorValue is also used later by getTurntableIntegralLay, so this method sets the color
		// for both rows.
		colorValue=AppConstants.parseColor(textColor);
		String s = String.format(mCtx.getString(R.string.turntable_header_text),playConut);
		int playConutlent=7;
		for(int i=7;i<s.length();i++){
			char c = s.charAt(i);
			if(Character.isDigit(c)){
				playConutlent++;
			}
		}
		SpannableString styledText = new SpannableString(s);
		styledText.setSpan(new ForegroundColorSpan(colorValue), position-1, playConutlent,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//给剩余次数的数字着色
		styledText.setSpan(new StyleSpan(Typeface.BOLD), position-1, playConutlent,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//数字加粗
		playConutText = new TextView(mCtx); 
		playConutText.setText( styledText );
		playConutText.setTextSize(14);
		playConutText.setId(TextView1_ID);
		playConutText.invalidate();
		THeaderLLyou=new LinearLayout(mCtx);
		THeaderLLyou.setId(Lay1_ID);
		THeaderLLyou.setOrientation(LinearLayout.HORIZONTAL);
		THeaderLLyou.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		THeaderLLyou.setBackgroundResource(R.drawable.turntableheader_bg);
		LinearLayout.LayoutParams THeaderLLyouParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, playConutText.getHeight()+20);
		THeaderLLyou.setLayoutParams(THeaderLLyouParams);
		THeaderLLyou.addView(playConutText);
		return THeaderLLyou;
	}
	



	
	/**
	 * Inflates the custom toast layout and shows it centred for the long duration. A non-empty
	 * title hides the content line, and a non-empty text then makes it visible again. Passing both
	 * therefore shows both, while a null title leaves the title view as inflated.
	 */
	private void showToast(String title, String text) {


		LayoutInflater inflater = mCtx.getLayoutInflater();

		View view = inflater.inflate(R.layout.toast_lay, (ViewGroup) mCtx.findViewById(R.id.toast_lin));

		view.setBackgroundResource(R.drawable.toast_bg);
		TextView toast_title = (TextView)view.findViewById(R.id.toast_title);
		TextView toast_content = (TextView)view.findViewById(R.id.toast_content);

		if(title!=null&&!title.equals("")){
			toast_content.setVisibility(View.GONE);
			toast_title.setText(title);
		}


		if(text!=null&&!text.equals("")){
			toast_content.setVisibility(View.VISIBLE);
			toast_content.setText(text);
		}
		Toast toast = new Toast(mCtx.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/** 测试抽奖 */

	final void testLottery() {
			// Math.random is in [0,1), so the value before truncation is in [1,100), and the cast
			// yields an integer from 1 to 99.
			int lottery = (int) (Math.random() * 99 + 1);
			Log.i("W", ""+ lottery) ;
			// Returns 0 to 7 for a sector hit, or 8 when the draw lies beyond the summed
			// probabilities. For example, weights totalling 80 with a draw of 90 give 8.
			int i = getRandom(lottery);
			switch (i) { // 将图上八个数字的角度转化为实际角度
			case 0:
				Angle = 22;
				break;
			case 1:
				Angle = 67;
				break;
			case 2:
				Angle = 123;
				break;
			case 3:
				Angle = 167;
				break;
			case 4:
				Angle = 203;
				break;
			case 5:
				Angle = 257;
				break;
			case 6:
				Angle = 313;
				break;
			case 7:
				Angle = 357;
				break;			
			}

			// For index 8 the switch matches no case and Angle keeps its old value. That is why
			// only indices below 8 reach the plate, together with myHandler.
			if (i<8){
			
				ppv.setStopLocation(Angle, i,myHandler);
				
			} else { 
				bClickPanView = true;
				showToast("系统异常，请重新点击转盘！", null);
			}
	}
	/** 在后台线程中刷新界面 */
	public void LazyRefreshUI(){
		// Each call starts a new thread, and the field keeps only the latest one.
		thread =new Thread(new TurntableRefreshRunnable(this));
		thread.start();
	}


	/**
	 * View work is posted with runOnUiThread, so this can be called from the background thread
	 * started by LazyRefreshUI.
	 */
	public void RefreshUI(){
		mCtx.runOnUiThread(new TurntableLayoutRunnable(this));	
	}
	
	public void ShowTurntable(){
		// setContent performs its HTTP requests on the calling thread. It must finish before
		// layout, because the sectors, colors and image URLs come from it.
		this.setContent();
		this.getDisplayHeight();
		// The handler is created once and reused across later calls.
		if(this.myHandler==null){
			this.setHandler();
		}
		// rl is assigned before the layout runnable runs and before setRLBg, which both use it.
		rl=(RelativeLayout)mCtx.findViewById(R.id.display_turntable);
		this.RefreshUI();
		rl.setVisibility(View.VISIBLE);
		rl.invalidate();
		this.setRLBg();
		
		
	}
	
	public void clearTurntable(){
		if(rl!=null&& rl.getVisibility()==View.VISIBLE){
			// Hiding happens on the UI thread, and only when the container exists and is visible.
			mCtx.runOnUiThread(new HideTurntableRunnable(this));
		}
	}

	/**
	 * 获得资源图片
	 * 
	 * @param id
	 * @return
	 */
	public Bitmap getBitmap(int id) {  
		// Each call decodes a new bitmap from resources; nothing here caches it.
		return BitmapFactory.decodeResource(mCtx.getResources(), id);
	}
	
	protected void getDisplayHeight(){
		Display display = mCtx.getWindow().getWindowManager().getDefaultDisplay();  
		SCREEN_WIDHT = display.getWidth();  
		SCREEN_HEIGHT = display.getHeight(); 
		// plate_points sets the wheel size, and the centring offsets are derived from it. Example:
		// screen width 480 and image width 300 give turntableLeft (480-300)/2 = 90.
		turntablewidht=this.getBitmap(R.drawable.plate_points).getWidth();
		turntableheight=this.getBitmap(R.drawable.plate_points).getHeight();
		turntableLeft=(SCREEN_WIDHT-turntablewidht)/2;
		turntableTop=(SCREEN_HEIGHT-turntablewidht)/2;
		// Half the horizontal space left over by the description background image.
		DescribeWidht=(SCREEN_WIDHT-this.getBitmap(R.drawable.turn_describe_bg).getWidth())/2;
	}

	/** 产生抽中数字的方法 */

	public int getRandom(int luckidNumber) {
		int returnValue=8;   //默认返回8   以便判断异常状况
		//按区域概率查找数字
		if (luckidNumber > 0&&luckidNumber <= ((TurntableCoordinate)listData.get("a")).y) {
			returnValue= 0;
			return returnValue;
		}
		else if (luckidNumber > ((TurntableCoordinate)listData.get("a")).y&&luckidNumber <= ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y) {
			returnValue= 1;
			return returnValue;
		}
		else if (luckidNumber > ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y&&luckidNumber <= ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y) {
			returnValue= 2;
			return returnValue;
		}
		else if (luckidNumber > ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y&&luckidNumber <= ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y) {
			returnValue= 3;
			return returnValue;
		}
		else if (luckidNumber > ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y&&luckidNumber <= ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y+((TurntableCoordinate)listData.get("e")).y) {
			returnValue= 4;
			return returnValue;
		}
		else if (luckidNumber > ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y+((TurntableCoordinate)listData.get("e")).y&&luckidNumber <= ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y+((TurntableCoordinate)listData.get("e")).y+((TurntableCoordinate)listData.get("f")).y) {
			returnValue= 5;
			return returnValue;
		}
		else if (luckidNumber > ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y+((TurntableCoordinate)listData.get("e")).y+((TurntableCoordinate)listData.get("f")).y&&luckidNumber <= ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y+((TurntableCoordinate)listData.get("e")).y+((TurntableCoordinate)listData.get("f")).y+((TurntableCoordinate)listData.get("g")).y) {
			returnValue= 6;
			return returnValue;
		}
		else if (luckidNumber > ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y+((TurntableCoordinate)listData.get("e")).y+((TurntableCoordinate)listData.get("f")).y+((TurntableCoordinate)listData.get("g")).y&&luckidNumber <= ((TurntableCoordinate)listData.get("a")).y+((TurntableCoordinate)listData.get("b")).y+((TurntableCoordinate)listData.get("c")).y+((TurntableCoordinate)listData.get("d")).y+((TurntableCoordinate)listData.get("e")).y+((TurntableCoordinate)listData.get("f")).y+((TurntableCoordinate)listData.get("g")).y+((TurntableCoordinate)listData.get("h")).y) {
			returnValue= 7;
			return returnValue;
		}

		
		return returnValue;
	}
	
	 /**
	  * Builds a tappable container of the wheel's size. If rotaryPic is cached, the image is
	  * scaled to the plate_points size and wrapped, together with listData, into a new
	  * PlayPlateView. Otherwise the container is returned empty, and TurntableBitmapCallback
	  * receives the downloaded image.
	  */
	 public LinearLayout getTurntableBg(){     
		 TBGLayout = new LinearLayout(mCtx);
		 TBGLayout.setId(Lay2_ID);
		 LinearLayout.LayoutParams THBGParams = 
		    	        new LinearLayout.LayoutParams(turntablewidht,turntableheight);
		 TBGLayout.setLayoutParams(THBGParams);
	     TBGLayout.setOnClickListener(new TurntableClickListener(this));
	     int screenWidth=SCREEN_WIDHT;

		 ImageCache imageCache = ImageCache.getInstance(mCtx);
			// 缓存中存在图片则直接取缓存中图片
			Bitmap bmp = imageCache.getCachedImage(rotaryPic);
			if (bmp != null) {
				Bitmap bmps = ButtonRenderer.resizeBitmap(bmp,turntablewidht,turntableheight);
		        ppv = new PlayPlateView(mCtx, null,bmps, getBitmap(R.drawable.plate_points),listData);
		        ppv.setId(PPV_ID);
		        TBGLayout.addView(ppv);
			}else{
				// 图片未缓存，则开启异步线程加载图片
				int iCacheState = AppCacheManager.getInstance(mCtx).checkStatus(BgUrl);
				// In this branch bmp is null, so the condition holds and a load always starts.
				if (bmp == null || iCacheState != AppConstants.CACHE_COMPLETE) {
					ImageLoadTask task = new ImageLoadTask(
							mCtx,
							rl,
							bmp == null,
							0,
							0,
							false,
							new TurntableBitmapCallback(this));
					task.execute(new String[] { rotaryPic });
				}
			}

		    return TBGLayout; 
	}   
	 
	 /**
	  * Stacks four rows vertically over the description background: date label, date value, rules
	  * label and rules text.
	  */
	 public LinearLayout getTurntableDescribeBg(){   
		 
		 TextView createDateTxt=new TextView(mCtx); //时间描述
		 createDateTxt.setText(mCtx.getString(R.string.turntable_create_date));
		 createDateTxt.setTextSize(14);
		 createDateTxt.setId(TextView3_ID);
		 createDateTxt.setTextColor(0xff000000);
		 createDateTxt.getPaint().setFakeBoldText(true);  //加粗
		 createDateTxt.setPadding(34, 10, 0, 0);
		 
		 TextView createDateValue=new TextView(mCtx);  //时间显示
		 createDateValue.setText(TDate);
		 createDateValue.setTextSize(14);
		 createDateValue.setId(TextView4_ID);
		 createDateValue.setPadding(30, 0, 0, 0);
		 
		 TextView describeTxt=new TextView(mCtx);  //规则描述
		 describeTxt.setText(mCtx.getString(R.string.turntable_describe));
		 describeTxt.setTextSize(14);
		 describeTxt.setId(TextView5_ID);
		 describeTxt.setTextColor(0xff000000);
		 describeTxt.getPaint().setFakeBoldText(true);  //加粗
		 describeTxt.setPadding(30, 0, 0, 0);
		 
		 TextView htmlTxt=new TextView(mCtx);    //规则显示
		 htmlTxt.setText(Html.fromHtml(HtmlText));   //显示文字，可能为html
		 htmlTxt.setTextSize(14);
		 htmlTxt.setId(TextView6_ID);
		 htmlTxt.setPadding(30, 0, 0, 14);
		 

		 LinearLayout DBGLayout = new LinearLayout(mCtx);
		 DBGLayout.setOrientation(LinearLayout.VERTICAL);//设置横向还是竖向
		 DBGLayout.setId(Lay4_ID);
		 LinearLayout.LayoutParams DBGParams = 
		    	        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 DBGLayout.setLayoutParams(DBGParams);
		 DBGLayout.setBackgroundResource(R.drawable.turntable_describe_bg);
		 DBGLayout.addView(createDateTxt);
		 DBGLayout.addView(createDateValue);
		 DBGLayout.addView(describeTxt);
		 DBGLayout.addView(htmlTxt);	
		 return DBGLayout; 
	}

	 /**
	  * Colors and bolds the text from index 7 to the end. colorValue is 0 until getTurntableHeader
	  * has run, so the header must be built first for the configured color to apply.
	  */
	 public LinearLayout getTurntableIntegralLay(){
			String integral=String.format(mCtx.getString(R.string.turntable_score_text),Tscore);
			SpannableString styledText = new SpannableString(integral);
			styledText.setSpan(new ForegroundColorSpan(colorValue), 7, integral.length()
	 				,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//从第8个字符起着色
			styledText.setSpan(new StyleSpan(Typeface.BOLD), 7, integral.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//积分加粗
			TextView integralText = new TextView(mCtx); 
			integralText.setText( styledText );
			integralText.setTextSize(14);
			integralText.setId(TextView2_ID);
			scoreLayout=new LinearLayout(mCtx);
			scoreLayout.setId(Lay3_ID);
			scoreLayout.setOrientation(LinearLayout.HORIZONTAL);
			scoreLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			ImageView iv=new ImageView(mCtx);
			iv.setBackgroundResource(R.drawable.turntable_integral_img);
			LinearLayout.LayoutParams scoreLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, integralText.getHeight()+20);
			scoreLayout.setLayoutParams(scoreLayoutParams);
			scoreLayout.addView(iv);
			scoreLayout.addView(integralText);
			return scoreLayout;
	}
	
	 
	 
	public void putData(int score){
		
		// The uid, actid and score are joined into the write URL's query string, and the request
		// then runs on the calling thread.
		String url=writeURL+"?uid="+userID+"&actid="+actidID+"&score="+score;
		

		String Turntabie = requestByGet(url);

		// A null reply from a failed request, or an empty one from a non-200 status, skips all
		// handling, including the awarded reset.
		if(Turntabie!=null&&Turntabie.length()>0){
			try {
				JSONObject turntabelJson=new JSONObject(Turntabie);
				// getInt throws JSONException when flag is missing, which leads to the failure
				// toast.
				int flag=turntabelJson.getInt("flag");
				if(flag==1){
					// On success the server's used-spin count and total score replace the local
					// values, and the refresh shows them.
					RotaryCount=JsonUtil.getInt(turntabelJson, "rotary_count", 0, false);
					Tscore=JsonUtil.getString(turntabelJson, "score", "");
					
					  showToast("恭喜您!", "获得转盘积分为:"+score);
					  LazyRefreshUI();
					}else{
						 showToast("转盘获取积分失败！", null);
					}
			} catch (JSONException e) {
				showToast("转盘获取积分失败！", null);
				Log.e("LocTurntable error", e.getMessage());
			} finally {
				// Runs after success, failure or a parse error alike.
				awarded = 0;
			}
			
				}
	}


	// 通过get方式请求数据
	public String requestByGet(String url) {
		String result = "";
		
		try {
			HttpGet request = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.i("DataLoad", "code:200: url:"+url);
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.i("TAG_HTTPGET", "HttpGet方式请求成功，返回数据如下：");
				Log.i("TAG_HTTPGET", result);
			}
			else
			{
				result = "";
				Log.i("TAG_HTTPGET", "HttpGet方式请求失败");
			}
		} catch(Exception e){
			result = null;
			Log.i("DataLoad", "code:" + 200+": url:"+url);
		}
		return result;
	}
	
	/**
	 * Returns false when jsonStr or the read reply is not valid JSON, yet still applies whatever
	 * did parse. readJson and settingJsonArray keep their earlier objects when a later fetch
	 * yields nothing, so stale values can carry over.
	 */
	public boolean setContent(){
		boolean ret = true; 
		JSONObject jb = null;
		// 解析外层object
		try {
			if (!(jsonStr.equals("") || jsonStr.length() <= 0)) {
				jb = new JSONObject(jsonStr);
			}
		} catch (JSONException e) {
			ret = false;
		}
		if (jb != null && jb.length() > 0) {
			readURL = JsonUtil.getString(jb, "read",
					"");
			writeURL = JsonUtil.getString(jb, "write",
					"");
			userID = JsonUtil.getString(jb, "uid",
					"");
			actidID  = JsonUtil.getString(jb, "actid",
					"");
		}
		// 从读取参数中，获得转盘剩余次数，
		if (!readURL.equals("") && readURL.length() > 0){
			AppConfig appConfig=AppConfig.getInstance(mCtx);
			String appid =  appConfig.getAppId();
			// The app id and user id are appended as query parameters, and the combined URL is
			// stored back in readURL.
			readURL=readURL+"?appid="+appid+"&uid="+userID;
			readJsonStr=requestByGet(readURL);
			if(readJsonStr != null && !readJsonStr.equals("") && readJsonStr.length() > 0){
				try {
					readJson = new JSONObject(readJsonStr);
				} catch (JSONException e) {
					ret=false;
				}
			}
		}
		
		if (readJson != null && readJson.length() > 0 ) {
			
			// Missing keys fall back to 0 or an empty string through JsonUtil's defaults.
			playTnumber=JsonUtil.getInt(readJson, "turn_per_day", 0, false);
			Tscore=JsonUtil.getString(readJson, "score", "");
			TDate=JsonUtil.getString(readJson, "time", "");
			textColor=JsonUtil.getString(readJson, "font_color", "");
			RotaryCount=JsonUtil.getInt(readJson, "rotary_count", 0, false);
			settingJsonArray = JsonUtil.getJSONObject(readJson,
					"setting");
			BgUrl = JsonUtil.getString(readJson, "bg_pic", "");
			HtmlText=JsonUtil.getString(readJson, "intro", "");
			rotaryPic=JsonUtil.getString(readJson, "rotary_pic", "");
		}
		// Only a non-empty setting object clears and rebuilds listData. Otherwise the previous
		// sectors stay in place.
		if (settingJsonArray != null && settingJsonArray.length() > 0) {
			listData.clear();
			String[] TL = { "a", "b", "c", "d","e", "f", "g", "h" };
				for(int i=0;i<TL.length;i++){
					if(i<TL.length){
						if(!TL[i].equals("")){
							TurntableCoordinate tt =new TurntableCoordinate(this);
							// For each key, score becomes x and probability becomes y, and both
							// default to 0 when the sub-object or field is absent.
							tt.x=JsonUtil.getInt(JsonUtil.getJSONObject(settingJsonArray,TL[i]), "score", 0, false);
							tt.y=JsonUtil.getInt(JsonUtil.getJSONObject(settingJsonArray,TL[i]), "probability", 0, false);
							listData.put(TL[i], tt);
						}
						
					}
					
				}
		
		
		}

		return ret;		
	}
	
	/**
	 * Binds a TurntableHandler to this instance. ShowTurntable calls this only when myHandler is
	 * still null.
	 */
	public void setHandler() {
	myHandler = new TurntableHandler(this);
	}	 
	
	public void setRLBg() {
	// With no bg_pic URL, the bundled turntable_bg bitmap is tiled over rl in both directions.
	if(BgUrl.equals("")){
		Bitmap recordbmp = getBitmap(R.drawable.turntable_bg);
		BitmapDrawable drawable = new BitmapDrawable(recordbmp);
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		drawable.setDither(true);
		rl.setBackgroundDrawable(drawable);
		rl.invalidate();
	}else{
		 ImageCache imageCache = ImageCache.getInstance(mCtx);
			// 缓存中存在图片则直接取缓存中图片
			Bitmap bmp = imageCache.getCachedImage(BgUrl);
			
			rl.setBackgroundDrawable(new BitmapDrawable(bmp));
			rl.invalidate();
			
			int iCacheState = AppCacheManager.getInstance(mCtx).checkStatus(BgUrl);
			// 图片非全部缓存，则开启异步线程加载未缓存的图片
			if (bmp == null || iCacheState != AppConstants.CACHE_COMPLETE) {
				ImageLoadTask task = new ImageLoadTask(
						mCtx,
						rl,
						bmp == null,
						0,
						0,
						false,
						new TurntableBackgroundCallback(this));
				task.execute(new String[] { BgUrl });
			}
	
	}}
		
	
}
