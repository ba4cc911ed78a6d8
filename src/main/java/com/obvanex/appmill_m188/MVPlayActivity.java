/*
 * Plays a list of videos full screen on a shared MediaPlayer that PlayerController provides, with
 * a control panel, a seek bar and a thumbnail gallery. When the surface is created, playAt resets
 * the player; later steps arrive as PlayHandler messages that load the item, and onPrepared then
 * sizes the view, starts playback and starts a 500 ms progress timer. Completion, errors and
 * timeouts can post message 15 after five seconds, which moves to the next item and wraps to the
 * first. The handler and listeners read and change fields such as paused, ready, prepared and
 * failed, and while paused is set most handler cases do nothing until playAt clears it.
 */
package com.obvanex.appmill_m188;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obvanex.appmill.download.NetworkUtil;
import com.obvanex.client_ui.Entity;
import com.obvanex.client_ui.TipDialog;
import com.obvanex.media.player.PlayerController;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;
import com.obvanex.util.ResolveUrlTask;
import com.obvanex.util.StatisticsReporter;

import java.util.List;
import java.util.Timer;

public class MVPlayActivity extends BaseActivity  implements MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
MediaPlayer.OnPreparedListener, 
MediaPlayer.OnSeekCompleteListener,
MediaPlayer.OnVideoSizeChangedListener
,SurfaceHolder.Callback
{

	 Gallery gallery;
	 TextView songInfo;
	 ResolveUrlTask loadTask ;
	 /**
	  * Set from the current Entity when handler message 10 loads the item.
	  */
	 String url = "";
	 /**
	  * Set by onError and cleared by playAt and togglePlayPause; while it is set, togglePlayPause
	  * restarts the item instead of resuming it.
	  */
	 Boolean failed = false;
	 
	 /**
	  * Fallback frame size used in onPrepared when the player reports zero for its width or
	  * height.
	  */
	 private int videoWidth = 320;
	 private int videoHeight = 240;
	 private SurfaceView videoView = null;
	 private ImageButton prevButton = null;
	 private ImageButton nextButton = null;
	 private ImageButton playPauseButton = null;
	 SeekBar progressBar = null;
	 private int duration = -1;
	 boolean playing = false;
	 private boolean surfaceReady = false;
	 Timer progressTimer = null;
	 private Timer hideTimer = null;
	 boolean seeking = false;
	 RelativeLayout controlPanel = null;
	 Handler handler = null;
	 /**
	  * These match the handler's case 2, which copies the position to the seek bar, and case 3,
	  * which fades out the control panel.
	  */
	 private final int msgUpdateProgress = 2;
	 private final int msgFadeOutControls = 3;
	 List playList = null;
	 int playIndex = 0;
	 GalleryAdapter adapter;
	 
	 boolean localSource;
	 ProgressDialog progressDialog;
	 TableLayout completePanel;
	 private ImageButton favoriteButton1;
	 private ImageButton favoriteButton;
	 private ImageButton replayButton;
	 /**
	  * A value of -1 means there is no position to restore; onPause stores the position, and
	  * onPrepared seeks to it once and then sets it back to -1.
	  */
	 int savedPosition;
	 private TextView sourceAddress;
	
	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	final void hideProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setCancelable(true);
			progressDialog.dismiss();
		}
	}

	/**
	 * ready is set only in onPrepared and cleared by playAt; togglePlayPause uses it to choose
	 * between resuming and restarting.
	 */
	boolean ready = false;
	 String tag = "MVActivity";
	private SurfaceHolder surfaceHolder;
	MediaPlayer player;
	boolean paused;
	Context context;
	/**
	 * Cancels any pending move to the next item (message 15) and clears the failed and ready
	 * flags, then returns with no further effect when the list is missing or pos is out of range,
	 * e.g. pos 5 with 5 items. With a network it creates and shows the loading dialog only while
	 * the field is null, records the index, clears paused, resets the shared player and reports a
	 * statistic named after the song; without a network it posts message 14.
	 */
	void playAt(int pos){
		handler.removeMessages(15);
		failed = false;
		ready = false;
		if(playList == null)
			return;
		final int len = playList.size();
		if(pos < 0 || len<=pos)
			return;
		if(NetworkUtil.isNetworkAvailable(context)) {
			if(progressDialog == null) {
		        progressDialog = new ProgressDialog(this);
		        PlayDismissListener dismissListener = new PlayDismissListener(this);
		        progressDialog.setOnDismissListener(dismissListener);
		        progressDialog.setOnCancelListener(dismissListener);
				progressDialog.setMessage(getResources().getString(R.string.connection_net));
				progressDialog.show();
			}
			playIndex = pos;
			paused = false;
			PlayerController.resetPlayer();
			StatisticsReporter.reportStatistics(context,
					null, 3,
					"video_" + ((Entity) playList.get(playIndex)).getSong());
		} else postMessage(14, 0);
	}
	/**
	 * delayed is in milliseconds; 0 sends the message at once.
	 */
	final void postMessage(int type, int delayed){
		Message message = handler.obtainMessage();
		message.what = type;
		handler.sendMessageDelayed(message, delayed);
	}
	
	void setPlayIcon(boolean playing){
		if(playing){
			playPauseButton.setImageResource(R.drawable.pause_btn);
		} else {
			playPauseButton.setImageResource(R.drawable.play_btn);
		}
	}
	/**
	 * Brings the panel back: when it is not visible a FadeInRunnable is posted, and any pending
	 * hide timer is cancelled so the panel stays up.
	 */
	final void hideControls(){
		if(controlPanel.getVisibility() != View.VISIBLE)
			handler.post(new FadeInRunnable(this));
		if(hideTimer != null)
			hideTimer.cancel();
	}
	/**
	 * Schedules only when the panel is not already invisible; each call creates a new Timer in
	 * hideTimer, which hideControls cancels.
	 */
	final void scheduleHideControls(int wait){
		if(controlPanel.getVisibility() != View.INVISIBLE) {
			hideTimer = new Timer();
			HideControlsTimerTask hideTask = new HideControlsTimerTask(this);
			hideTimer.schedule(hideTask, wait);
		}
	}

	// pauses playback from a touch on the video or the thumbnails and shows the controls
	final void pausePlayback() {
		PlayerController.pausePlayer();
		playing = false;
		setPlayIcon(false);
		hideControls();
	}

	// stops loading the item that never became ready; the player is kept for reuse
	final void reset() {
		if (player != null)
			player.reset();
	}

	// toggles pause and resume; after a failure or before the player is ready the current item is started again
	void togglePlayPause() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			playing = !playing;
			// When the item failed or is not prepared yet, the flipped playing flag is not applied
			// to the player, and playAt starts the item again at the current index.
			if (!failed && ready) {
				if (playing)
					PlayerController.startPlayer();
				else
					PlayerController.pausePlayer();
				setPlayIcon(playing);
			} else {
				playAt(playIndex);
			}
		} else {
			runOnUiThread(new PlayErrorRunnable(this));
		}
		// failed is cleared on the no-network path as well.
		failed = false;
	}

	/**
	 * Resets the player, fills up to four recommendation tiles with the items that follow the
	 * current one, shows the completion panel and posts message 15 to advance after five seconds.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		
		playPauseButton.setImageResource(R.drawable.play_btn);
		player.reset();
		prepared = false;
		
		final int len = playList.size();
		int lid = 0;
		RelativeLayout layouts[] = new RelativeLayout[]{(RelativeLayout)findViewById(R.id.ID_RECOMMEND_1) ,
				(RelativeLayout)findViewById(R.id.ID_RECOMMEND_2),
				(RelativeLayout)findViewById(R.id.ID_RECOMMEND_3),
				(RelativeLayout)findViewById(R.id.ID_RECOMMEND_4)};
		// Stops at four tiles or at the list length; with two items only two tiles are filled, and
		// the rest keep their earlier content.
		for(int i=0; i<len && lid<layouts.length; i++,lid++)
		{
			// Wraps around the list: with 5 items and playIndex 3, the tiles get items 4, 0, 1 and
			// 2.
			int pid = (playIndex+i+1)%len;
			Entity in = (Entity)playList.get(pid);
			
			String img = in.getImg();
			Bitmap src = ImageCache.getInstance(AppConstants.appContext).getCachedBitmap(img);
			// An image string with no "//" that is numeric is taken as a MediaStore video id, and
			// its micro thumbnail replaces the cached bitmap.
			if(-1 == img.indexOf("//") && AppConstants.isNumeric(img)) {
				long imageId = Long.valueOf(img).longValue();
				src = MediaStore.Video.Thumbnails.getThumbnail(this.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
			}
			
			int desiredWidth = 74;
			int desiredHeight = 42;
			Bitmap bitmap = null;
			if(src != null)
			{
				// The source is marked medium density, then scaled to 74x42 converted through
				// ButtonRenderer.scalePixels.
				src.setDensity(DisplayMetrics.DENSITY_MEDIUM);
				bitmap = Bitmap.createScaledBitmap(src, ButtonRenderer.scalePixels(desiredWidth), ButtonRenderer.scalePixels(desiredHeight), true);
			}
			ImageView iv = (ImageView)layouts[lid].findViewById(R.id.IDV_IMG);
			if(null != bitmap)
				iv.setImageBitmap(bitmap);
			else
				iv.setImageResource(R.drawable.video_default_load);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The Entity is stored as the view tag for SelectTagClickListener.
			iv.setTag(in);
			iv.setClickable(true);
			iv.setOnClickListener(new SelectTagClickListener(this));
			
			TextView tv = (TextView)layouts[lid].findViewById(R.id.TEXT_1);
			tv.setTextSize(16);
			String kstr = in.getSong().trim();
			// Titles longer than seven characters keep their first seven characters followed by
			// "...".
			if(kstr.length() > 7)
			kstr = kstr.substring(0, 7) + "...";
			tv.setText(kstr);
		}
		completePanel.setVisibility(View.VISIBLE);
		postMessage(15, 5000);
		Log.i(tag, "播放完毕，发送信息，准备播放下一首");
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tag, "onCreate");
		// The window feature and fullscreen flags are applied before setContentView, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mv_play);
		context = this;
		 // The tip is shown only when a network is available but Wi-Fi is not connected.
		 if( NetworkUtil.isNetworkAvailable(this) && !AppConstants.isWifiConnected(this)){
				String dialogMsg = getString(R.string.wifi_tip);
				new TipDialog(this).showToast(dialogMsg, 3000);
		 }
		
		Intent intent = getIntent();
		playList = intent.getParcelableArrayListExtra("play_list");
		// play_id defaults to 0, the first item.
		playIndex = intent.getIntExtra("play_id", 0);
		
		// The player is shared through PlayerController; this activity registers itself for the
		// player's callbacks, and the handler created below is passed to PlayerController.
		player = PlayerController.getPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);
		songInfo = (TextView)findViewById(R.id.IDT_INFO);
		progressBar = (SeekBar)findViewById(R.id.IDS_PLAY_PROGRESS);
		prevButton = (ImageButton)findViewById(R.id.IDB_PRE_MV);
		nextButton = (ImageButton)findViewById(R.id.IDB_NEXT_MV);
		playPauseButton = (ImageButton)findViewById(R.id.IDB_PLAY_PAUSE_MV);
		gallery = (Gallery)findViewById(R.id.IDS_BOTTOM);
		adapter = new GalleryAdapter(this,this,playList);
		gallery.setAdapter(adapter);
		controlPanel = (RelativeLayout)findViewById(R.id.IDL_CONTROL_PANEL);
		completePanel = (TableLayout) findViewById(R.id.IDP_COMPLETE_PANEL);
		replayButton = (ImageButton)findViewById(R.id.IDB_REPLAY);
		favoriteButton1 = (ImageButton)findViewById(R.id.IDB_FAVORITE_1);
		favoriteButton1.setVisibility(View.GONE);
		favoriteButton = (ImageButton)findViewById(R.id.IDI_FAVORITE);
		favoriteButton.setVisibility(View.GONE);
		sourceAddress = (TextView) findViewById(R.id.source_address);
		prepared = false;
		handler = new PlayHandler(this);
		PlayerController.setHandler(handler);
		gallery.setSelection(playIndex);
		savedPosition = -1;
	}

    
	@Override
	protected void onDestroy() {
		Log.i(tag, "onDestroy");
		// The pending move to the next item is removed so it cannot fire after destruction; the
		// shared player is then stopped through PlayerController and its handler cleared.
		handler.removeMessages(15);
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
			prepared = false;
		}
		if (player != null) {
			player = null;
		}
		PlayerController.stopPlayer();
		PlayerController.setHandler(null);
		hideProgress();
		super.onDestroy();
	}

	/**
	 * Marks the item failed, cancels message 12 and, unless paused, shows a local or network error
	 * toast and posts message 15 to advance after five seconds. Returning true marks the error as
	 * handled, so MediaPlayer does not call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		hideProgress();
		failed = true;
		prepared = false;
		hideControls();
		setPlayIcon(false);
		if(handler.hasMessages(12))
		{
			handler.removeMessages(12);
		}
		if(!paused){
			if(localSource) new TipDialog(this).showToast(getString(R.string.local_data_err), 2000);
			else new TipDialog(this).showToast(getString(R.string.data_error), R.drawable.err_datasource_net,  2000);
			postMessage(15, 5000);
		}
		return true;
	}
  
	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {

		// Returning false leaves every info event unhandled.
		return false;
	}
	  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back finishes the activity, broadcasts AppConstants.exitAction and consumes the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
					this.finish();
					Intent intent = new Intent(AppConstants.exitAction);
					context.sendBroadcast(intent);
					return	true;
				
				}
			
			return super.onKeyDown(keyCode, event);
	    }

	    @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	        // Menu key-up returns false without reaching super.
	        if (keyCode == KeyEvent.KEYCODE_MENU) {
	            return false;
	        } else {
	        	return super.onKeyUp(keyCode, event);
	        }    
	    }
	    @Override
	    protected void onPause() {
	    	Log.i(tag, "onPause");
			// paused stays true until playAt clears it, so most handler cases are skipped in the
			// meantime.
			paused = true;
	    	playing = false;
			try {
				// getCurrentPosition can throw when the player is in an invalid state, and then 0
				// is stored; onPrepared seeks to this position after the next prepare.
				savedPosition = player.getCurrentPosition();
			} catch (Exception e) {
				savedPosition = 0;
			}
			
			PlayerController.pausePlayer();
			player.stop();
			// Cancels the URL resolution started by handler message 10.
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}

			setPlayIcon(false);
			super.onPause();
	    }

	    boolean prepared;
	@Override
	public void onPrepared(MediaPlayer arg0) {
		Log.i(tag, "onPrepared");
		// Removes the pending message 12 and the loading dialog, marks the player prepared and
		// ready, and schedules the controls to hide after one second.
		if(handler.hasMessages(12))
		{
			handler.removeMessages(12);
		}
		// 缓冲准备完毕，停止loading
		hideProgress();
		prepared = true;
		ready = true;
		playing = true;
		scheduleHideControls(1000);
		duration = player.getDuration();
		progressBar.setMax(duration);
		progressBar.setProgress(0);
		if(localSource) {
			// Local files show full secondary progress; remote items start at 0.
			progressBar.setSecondaryProgress(duration);
		} else {
			progressBar.setSecondaryProgress(0);
		}
		
		playPauseButton.setImageResource(R.drawable.pause_btn);

		// 调整视频取景框
		final int vw = player.getVideoWidth();
		final int vh = player.getVideoHeight();		
		videoWidth = vw > 0 ? vw : videoWidth;
		videoHeight = vh > 0 ? vh : videoHeight;
		
		// Fills one screen dimension and keeps the aspect ratio. Example: screen 800x480, video
		// 320x240 gives scaleX 2.5 and scaleY 2.0; 240*2.5 = 600 exceeds 480, so the height is 480
		// and the width is 320*2.0+0.5, truncated to 640.
		float screenScaleX = (float) AppConstants.screenWidth / videoWidth;
		float screenScaleY = (float) AppConstants.screenHeight / videoHeight;
		ViewGroup.LayoutParams viewLayout = videoView.getLayoutParams();
		viewLayout.width = AppConstants.screenWidth;
		viewLayout.height = AppConstants.screenHeight;
		if((videoHeight * screenScaleX) > AppConstants.screenHeight){
			viewLayout.height = AppConstants.screenHeight;
			viewLayout.width = (int)((videoWidth * screenScaleY)+0.5f);
		}
		else if((videoWidth * screenScaleY)> AppConstants.screenWidth){
			viewLayout.width = AppConstants.screenWidth;
			viewLayout.height = (int)((videoHeight * screenScaleX) +0.5f);
		}
		videoView.setLayoutParams(viewLayout);
		// Playback starts before the seek, and the position saved by onPause is applied only once.
		player.start();
		if(-1 != savedPosition) {
			PlayerController.seekTo(savedPosition);
			savedPosition = -1;
		}
		// A progress timer is created only when none exists; message 15 and onDestroy cancel it
		// and set it to null.
		if(progressTimer == null) {
			progressTimer = new Timer();
			ProgressTimerTask progressTask = new ProgressTimerTask(this);
			progressTimer.schedule(progressTask, 0, 500);
		}
	}
	
	@Override
	protected void onResume() {
		Log.i(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onSeekComplete(MediaPlayer arg0) {
	}

	@Override
	protected void onStart() {
		Log.i(tag, "onStart");
		// Listeners are attached only when the shared player exists and PlayerController reports
		// it ready; otherwise a timeout toast is shown, and the activity finishes only if player
		// is null.
		if (player != null && PlayerController.isReady()) {
			videoView = (SurfaceView) findViewById(R.id.IDV_VIDEO);

			if (videoView != null) {
				surfaceHolder = videoView.getHolder();
				// Once the surface exists, surfaceCreated calls playAt to start playback.
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
				progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
				videoView.setOnTouchListener(new TouchToggleListener(this));
				gallery.setOnTouchListener(new TouchPlayListener(this));
				gallery.setOnItemClickListener(new GalleryItemClickListener(this));
				player.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
				prevButton.setOnClickListener(new PreviousClickListener(this));
				nextButton.setOnClickListener(new NextEpisodeClickListener(this));
				replayButton.setOnClickListener(new ReplayClickListener(this));
			}

			super.onStart();
		} else {
			
			new TipDialog(this).showToast(getString(R.string.play_time_out),R.drawable.net_not_cool,  2000);
			playing = false;
			super.onStart();
			if (player == null)
				finish();

		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {

	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		Log.i(tag, " surfaceChanged. width:" + width + "  height:" +  height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(tag, "surfaceCreated.");
		surfaceReady = true;
		try {
			// A setDisplay failure is ignored, and playAt still runs.
			player.setDisplay(holder);
		} catch (Exception e) {
		}
		
		playAt(playIndex );
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Log.i(tag, "surfaceDestroyed.");
		surfaceReady = false;
	}
}
