/*
 * Full-screen reader for a downloaded text book with animated page turns. onCreate reads the book
 * extras, prepares two screen-sized bitmaps with canvases, seeds a PageRenderer with the saved
 * offsets, shows a progress dialog and starts LoadBookRunnable on its own thread. ReaderHandler
 * then opens the file and draws the first page. PageTouchListener feeds touches into this class's
 * gesture callbacks: a leftward fling at the book's end slides in the footer layout, and a
 * rightward fling slides it out. onPause saves the read offset under the preference file named by
 * bookFileKey.
 */
package com.obvanex.appmill_m188;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.client_ui.PageEndAttibute;
import com.obvanex.ereader.PageRenderer;
import com.obvanex.ereader.PageWidget;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;

import java.util.Calendar;
import java.util.Timer;

public class ebookReader extends BaseActivity implements GestureDetector.OnGestureListener { 
	GestureDetector gestureDetector;
	PageWidget pageWidget;
	Bitmap frontBitmap = null;//翻前图片
	Bitmap backBitmap ;//翻后图片

	Canvas frontCanvas;
	Canvas backCanvas;

	/**
	 * Lays out and draws pages; ReaderHandler opens the file in it, and its read offset is the
	 * value onPause saves.
	 */
	PageRenderer pager;
	Context context;
	/**
	 * Layout that onFling reveals at the book's end in footer mode; the page widget is hidden
	 * while it shows.
	 */
	RelativeLayout nextLayout;
	int showFooterPage;//是否显示尾页
	private Thread loadThread = null;
	String bookUrl="";
	String bookTitle="";
	Handler handler = null;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Name of both the cached book file and its SharedPreferences file, derived from bookUrl in
	 * onCreate.
	 */
	String bookFileKey ="";
	/**
	 * Null once the dialog is dismissed, either through ProgressDismissListener or by the explicit
	 * resets here and in ReaderHandler.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Set on the load thread by LoadBookRunnable before the download starts; ReaderHandler joins
	 * it with bookFileKey.
	 */
	String cacheDir = "";
	//下载
	PageEndAttibute downloadButton = null;
	//链接
	PageEndAttibute bookLinkButton = null;

		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			//去除标题   
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			//设置全屏显示效果
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			DisplayMetrics dm = new DisplayMetrics();
			//取得窗口属性
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			//窗口的宽度
			screenWidth = dm.widthPixels;
			//窗口的高度
			screenHeight = dm.heightPixels;

			// The window feature and flags are set above this line because requestWindowFeature
			// must be called before setContentView.
			setContentView(R.layout.read);
			gestureDetector = new GestureDetector(this);
			this.findViewById(R.layout.read);
			
			pageWidget = (PageWidget) findViewById(R.id.read_view);
			nextLayout = (RelativeLayout) findViewById(R.id.read_next);
			pageWidget.setScreen(screenWidth, screenHeight);
			this.context = this;
			bookUrl = getIntent().getStringExtra("bookUrl");
			bookTitle = getIntent().getStringExtra("bookTitle");
			downloadButton=(PageEndAttibute) getIntent().getExtras().get("client_download_button");
			bookLinkButton=(PageEndAttibute) getIntent().getExtras().get("book_link_button");
			showFooterPage = getIntent().getIntExtra("show_footer_page", 0);
			handler = new ReaderHandler(this);
			// The field starts null, so a dialog is always created here; it stays up until
			// ReaderHandler handles the download or back is pressed.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setOnDismissListener(new ProgressDismissListener(this));
				progressDialog.setMessage(this.getResources().getString(R.string.connection_net));
				progressDialog.show();
			}
			frontBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
			backBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

	
			frontCanvas = new Canvas(frontBitmap);
			backCanvas = new Canvas(backBitmap); 

			pager = new PageRenderer(this, screenWidth, screenHeight);
			// 文件名须在读取进度和启动下载线程之前确定
			bookFileKey = AppConstants.hashName(bookUrl) + ".txt";
			// Offsets saved earlier are restored here; both default to 0 for a book that has never
			// been opened.
			SharedPreferences sp = context.getSharedPreferences(bookFileKey, MODE_PRIVATE);
			int bufB = sp.getInt("bufBegin", 0);
			int bufE = sp.getInt("bufEnd", 0);
			pager.setReadOffset(bufB);
			pager.setBottomOffset(bufE);
			Bitmap bg = ButtonRenderer.resizeBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bg), screenWidth, screenHeight);
			pager.setBackground(bg); 
			pageWidget.setBitmaps(frontBitmap, frontBitmap);
			pageWidget.setOnTouchListener(new PageTouchListener(this));
			// The download runs on its own thread, with handler passed to BookDownloader for the
			// reply.
			loadThread = new Thread(new LoadBookRunnable(this));
			loadThread.start();
			
			//设置跳转图片文字层的大小
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			int padding_y = pager.paddingY;
			int padding_x = pager.paddingX;
			// The footer is inset to the renderer's text area: paddingX on each side and half of
			// paddingY top and bottom, so paddingY 40 gives 20 above and 20 below.
			params.setMargins(padding_x, padding_y / 2, padding_x, padding_y / 2);
			nextLayout.setLayoutParams(params);	
			nextLayout.setOnTouchListener(new EbookTouchListener(this));
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true lets PageTouchListener claim the touch down, so the view keeps
			// receiving the move and up events that onFling needs.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// A rightward swipe, where the end x is past the start x, closes the footer if it is
			// shown; a leftward one at the end of the book may open it.
			if (e2.getX() > e1.getX()) {
				//滑动图层是否显示
				if(nextLayout.getVisibility()!=View.VISIBLE){
					return false;
				}else{
					runOnUiThread(new SlideOutRunnable(this));
				}
			}else if(pager!=null&&pager.isReachedEnd()&&pageWidget.getVisibility()==View.VISIBLE&&showFooterPage==1){
				TextView book_name = (TextView) findViewById(R.id.book_name);
				TextView current_time = (TextView) findViewById(R.id.current_time);
				book_name.setText(bookTitle);
				
				String hour;
				String min;
				Calendar calendar = Calendar.getInstance();
				int minute = calendar.get(Calendar.MINUTE);
				// Calendar.HOUR runs from 0 to 11, so PM adds 12 and AM pads to two digits: 3:07
				// PM gives 15:07, and 9:05 AM gives 09:05.
				int h = calendar.get(Calendar.HOUR);
				int am_pm = calendar.get(Calendar.AM_PM);
				if (am_pm == Calendar.AM) {
					if (h < 10) {
						hour = "0" + h;
					}else {
						hour = "" + h;
					}
				}else {
					hour = "" + (h + 12);
				}
				if (minute < 10) {
					min = ":0" + minute;
				}else {
					min = ":" + minute;
				}
				hour += min;
				current_time.setText(hour);

				Button skip = (Button) findViewById(R.id.read_skip);
				if (bookLinkButton.getVisible() == 1) {
					skip.setVisibility(View.VISIBLE);
				}else {
					skip.setVisibility(View.GONE);
				}
				skip.setText(bookLinkButton.getBookOptName());
				skip.setOnClickListener(new SkipButtonClickListener(this));

				Button download = (Button) findViewById(R.id.read_download);
				if (downloadButton.getVisible() == 1) {
					download.setVisibility(View.VISIBLE);
				}else {
					download.setVisibility(View.GONE);
				}
				download.setText(downloadButton.getBookOptName());
				download.setOnClickListener(new DownloadButtonClickListener(this));
				Button back = (Button) findViewById(R.id.read_back);
				back.setOnClickListener(new BackButtonClickListener(this));
				if(showFooterPage==1){
					nextLayout.clearAnimation();
					//加载动画 
					Animation translate = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
					nextLayout.startAnimation(translate);
					nextLayout.setVisibility(View.VISIBLE);
					pageWidget.setVisibility(View.GONE);
				}
			}else{
				return false;
			}
			

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back dismisses any showing dialog before finishing; the key event still goes to
				// super.
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.setCancelable(true);
						progressDialog.dismiss();
						progressDialog = null;
					}
				}

				this.finish();
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * Slides the footer out with push_right_out while a Timer hides the tip after 200 ms and
		 * makes the page widget visible after 300 ms.
		 */
		public final void slideOutAndScheduleReveal() {
			nextLayout.clearAnimation();
			HideTipTimerTask hide_tip_task = new HideTipTimerTask(this);
			ShowPageTimerTask show_page_task = new ShowPageTimerTask(this);
			Timer timer = new Timer();
			timer.schedule(hide_tip_task, 200);
			timer.schedule(show_page_task, 300);
			//加载动画 
			Animation translate = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			nextLayout.startAnimation(translate);
		}
		/**
		 * Opens a URI in whichever app handles ACTION_VIEW for it; null, empty or unparsable
		 * strings launch nothing.
		 */
		public final void openExternalUri(String uriStr)
		{
			if (uriStr != null && uriStr.length() > 0)
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = null;
				try
				{
					uri = Uri.parse(uriStr);
				}
				catch(Exception e)
				{
				}
				if (uri != null)
				{
					intent.setData(uri);
					context.startActivity(intent);
				}
			}	
		}
		/**
		 * Shows the link in OtherWebActivity, passing the URL and title as extras, with a
		 * slide-in-from-left transition.
		 */
		public final void openBrowser(String bookOptHref,String name){
			Intent intent = new Intent();
			intent.setClass(context, OtherWebActivity.class);
			intent.putExtra(AppConstants.EXTRA_URL, bookOptHref);
			intent.putExtra(AppConstants.EXTRA_TITLE, name);
			startActivity(intent);
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		

		@Override
		protected void onPause() {
			
			super.onPause();
			SharedPreferences sp = context.getSharedPreferences(bookFileKey, MODE_PRIVATE);
			// Only the read offset is stored, under bufBegin, which onCreate and ReaderHandler
			// read back on the next open; commit writes it synchronously.
			int bufB =pager.getReadOffset();
			sp.edit().putInt("bufBegin", bufB).commit();
		}
}
