/*
 * Drives a floating audio panel inside a WebActivity: it inflates the panel layout, wires its
 * buttons and seek bar to the player returned by AudioPlayer.getInstance, and mirrors the player's
 * status in the views. Page commands arrive as JSON in receiveOpt, which calls the public method
 * named by "name" (setAttribute, setPlaylist, addPlaylist, audioOpt and so on). The global
 * AppConstants.panelExpanded flag is shared with expand, pucker and setStatus, and decides whether
 * the round button acts as a play/pause toggle or as an animated indicator that opens the panel.
 * init must run before anything that touches mPlayer or mCtx, and setPanel, reached through
 * setAttribute style 1, must run before status updates touch the views.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.media.audio.AudioPlayer;
import com.obvanex.util.AppConstants;
import com.obvanex.util.AttributeParser;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioPanel implements IModule {

	private static final int PLAY_ERROR = 2;

	static final int UPDATE_BAR = 1;

	private RelativeLayout mAudioInfoPanel;

	/**
	 * Set from the "autoPlay" attribute and used only by setPlaylist, which clears it after
	 * starting the first song, so one autoPlay request starts playback at most once.
	 */
	private boolean mAutoPlay;

	private ImageButton mBtnNext;

	public WebActivity mCtx;
	
	/**
	 * One button with two roles: when the panel is expanded it toggles play and pause, and when
	 * collapsed it shows the animation and opens the panel; setStatus picks the listener.
	 */
	ImageButton mExpandBtn;

	Handler mHandler;
	
	boolean mIsDragBar;

	private boolean mIsExpand;

	/**
	 * The animation currently shown in mExpandBtn; several methods replace it, and stopMusicScale
	 * reads its tenth frame, so the drawable needs at least ten frames.
	 */
	AnimationDrawable mMusicScale;

	private RelativeLayout mPanel;

	AudioPlayer mPlayer;

	private View.OnClickListener mPlayPauseListener;

	/**
	 * At most one timer exists: setStatus creates it only when null and cancels and nulls it on
	 * stopped, preparing or buffering.
	 */
	Timer mSeekBarTimer;

	SeekBar mSeekBar;

	/**
	 * 播放时间
	 */
	TextView mPlayTime;

	/**
	 * 标识是否构造时的attributes已经解析一次
	 */
	private boolean layoutSetted = false;

	private View.OnClickListener mExpandListener;

	/**
	 * 歌曲名称
	 */
	private TextView mSongName;

	int seekToPosition = 0;

	/**
	 * The handler is passed to mPlayer in setPanel, so the player can post updates back to this
	 * panel.
	 */
	private void initHandler() {
		mHandler = new AudioPlayTimeHandler(this);
	}

	/**
	 * Only the next button and seek bar get listeners here; the play/pause and expand listeners
	 * are stored for setControlListener and setExpandListener to attach to mExpandBtn later. Needs
	 * the views found by setPanel.
	 */
	private void initListener() {

		mBtnNext.setOnClickListener(new AudioPlayResumeClickListener(this));

		mPlayPauseListener = new AudioPlayToggleClickListener(this);

		mExpandListener = new AudioPanelExpandTapListener(this);

		mSeekBar.setOnSeekBarChangeListener(new AudioSeekBarChangeListener(this));
	}

	/**
	 * Order matters: setSongName resets duration and progress, setDuration sets the max and zeroes
	 * progress again, and only then is the current position applied; moving the progress line
	 * earlier would leave the bar at 0.
	 */
	private void initPlayStatus() {
		int status = mPlayer.getPlayStatus();
		setStatus(status);
		setSongName(mPlayer.getSongName(), mPlayer.getHref(), mPlayer.getTarget());
		setDuration(mPlayer.getDuration());
		mSeekBar.setProgress(mPlayer.getCurrentPosition());
		if (status == AppConstants.STATUS_PLAYING) {
			startMusicScale();
		}
	}

	/**
	 * Same sequence as initPlayStatus; setAttribute, addPlaylist and setPlaylist use this one.
	 */
	private void initPlayStatusTest() {
		int status = mPlayer.getPlayStatus();
		setStatus(status);
		setSongName(mPlayer.getSongName(), mPlayer.getHref(), mPlayer.getTarget());
		setDuration(mPlayer.getDuration());
		mSeekBar.setProgress(mPlayer.getCurrentPosition());
		if (status == AppConstants.STATUS_PLAYING) {
			startMusicScale();
		}
	}

	/**
	 * Used while the panel is expanded: adds scaled right padding, posts one of two refresh
	 * runnables depending on isPlaying, then makes the button a play/pause toggle.
	 */
	final void setControlListener() {
		mExpandBtn.setPadding(0, 0, ButtonRenderer.scalePixels(20), 0);
		if (mPlayer.isPlaying()) {
			mExpandBtn.post(new AudioPanelImageRefreshTask(this));
		} else {
			mExpandBtn.post(new AudioPanelImageRefreshRunnable(this));
		}
		mExpandBtn.setOnClickListener(mPlayPauseListener);
	}

	/**
	 * Preparing shows the loading animation; paused shows the play icon; stopped shows play when
	 * expanded, else music_scale; every other status shows pause when expanded, else music_scale.
	 */
	final void setExpandBtnImageResource() {
		if (mPlayer.getPlayStatus() == AppConstants.STATUS_PREPARING) {
			mMusicScale = (AnimationDrawable) mCtx.getResources().getDrawable(R.drawable.boot_loading);
			startMusicScale();
		} else {
			if (mPlayer.getPlayStatus() == AppConstants.STATUS_PAUSED) {
				mExpandBtn.setImageResource(R.drawable.audio_play);
			} else if (mPlayer.getPlayStatus() == AppConstants.STATUS_STOPPED) {
				if (AppConstants.panelExpanded) {
					mExpandBtn.setImageResource(R.drawable.audio_play);
				} else {
					mExpandBtn.setImageResource(R.drawable.music_scale);
				}
			} else {
				if (AppConstants.panelExpanded) {
					mExpandBtn.setImageResource(R.drawable.audio_pause);
				} else {
					mExpandBtn.setImageResource(R.drawable.music_scale);
				}
			}
		}
	}

	/**
	 * Used while the panel is collapsed. If the button holds a drawable that is not an
	 * AnimationDrawable, the cast throws and the catch skips the rest, including setting the
	 * expand listener.
	 */
	final void setExpandListener() {
		try {
			mMusicScale = (AnimationDrawable) mExpandBtn.getDrawable();
			mExpandBtn.setPadding(10, mExpandBtn.getPaddingBottom(), 0, 8);
			if (mPlayer.getPlayStatus() == AppConstants.STATUS_STOPPED || mPlayer.getPlayStatus() == AppConstants.STATUS_PAUSED) {
				stopMusicScale();
			} else {
				startMusicScale();
			}
			mExpandBtn.setOnClickListener(mExpandListener);
		} catch (Exception e) {
		}
	}

	/**
	 * The start is posted to the button's message queue rather than run inline, so it runs later
	 * on the UI thread, after the drawable has been set.
	 */
	private void startMusicScale() {
		mExpandBtn.setImageDrawable(mMusicScale);
		mExpandBtn.post(new AudioPanelScaleStartRunnable(this));
	}

	/**
	 * Frame 9 is kept as the still image; a drawable with fewer than ten frames makes getFrame
	 * throw.
	 */
	private void stopMusicScale() {
		mMusicScale.stop();
		mExpandBtn.setImageDrawable(mMusicScale.getFrame(9));
	}

	/**
	 * Inflates the panel only once; later calls see mPanel set and do nothing. The panel is placed
	 * above the view with id bottom, and alignWithParent lets the parent act as anchor when that
	 * view cannot be used.
	 */
	private void style1() {
		if (mPanel == null) {
			RelativeLayout panel = (RelativeLayout) LayoutInflater.from(mCtx).inflate(R.layout.audio_style_1, null);
			RelativeLayout layout = (RelativeLayout) mCtx.findViewById(R.id.main_layout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ABOVE, R.id.bottom);
			params.alignWithParent = true;
			layout.addView(panel, params);
			this.setPanel(panel);
		}
	}

	/**
	 * firstItem is the first non-null entry even when it has no url, so the song played is looked
	 * up by that entry's songId and category whether or not it was added here.
	 */
	public void addPlaylist(JSONObject value) {
		JSONArray lists = JsonUtil.getJSONArray(value, "attributes", null);
		if (lists != null) {
			JSONObject firstItem = null;
			for (int i = 0; i < lists.length(); i++) {
				JSONObject item = JsonUtil.getJSONObject(lists, i);
				if (item != null) {
					if (firstItem == null) {
						firstItem = item;
					}
					String url = JsonUtil.getString(item, "url", null);
					if (url != null) {
						String title = JsonUtil.getString(item, "name", null);
						String songId = JsonUtil.getString(item, "songId", null);
						String category = JsonUtil.getString(item, "category", null);
						String href = JsonUtil.getString(item, "href", null);
						String target = JsonUtil.getString(item, "target", null);
						mPlayer.addSong(title, url, songId, category, href, target);
					}
				}
			}
			// The songs the page adds are played, autoplay or not, once at least one non-null item
			// was found.
			if (firstItem != null) {
				mPlayer.playSong(JsonUtil.getString(firstItem, "songId", null), JsonUtil.getString(firstItem, "category", null));
				initPlayStatusTest();
				startMusicScale();
			}
		}
	}

	/**
	 * Both "restart" and "play" call play().
	 */
	public void audioOpt(JSONObject value) {
		// A missing "attributes" object, missing "cmd" or unknown command does nothing.
		JSONObject attr = value.optJSONObject("attributes");
		if (attr != null) {
			String cmd = JsonUtil.getString(attr, "cmd", null);
			if (cmd != null) {
				if (cmd.equals("stop")) {
					mPlayer.stop();
				} else if (cmd.equals("play")) {
					mPlayer.play();
				} else if (cmd.equals("next")) {
					mPlayer.playNext();
				} else if (cmd.equals("pause")) {
					mPlayer.pause();
				} else if (cmd.equals("clear")) {
					mPlayer.clearPlaylist();
				} else if (cmd.equals("restart")) {
					mPlayer.play();
				} else if (cmd.equals("reset")) {
					mPlayer.reset();
				}
			}
		}
	}

	@Override
	public void clearSelf() {
	}

	/**
	 * Runs only when both the info panel and next button are not VISIBLE, so repeated calls do not
	 * replay the animation. The button shifts right by 30% of its own width in 200 ms, the info
	 * panel slides in from one parent width to the left in 500 ms, and the next button from one
	 * own width left in 400 ms.
	 */
	public void expand() {
		if (mAudioInfoPanel.getVisibility() != View.VISIBLE && mBtnNext.getVisibility() != View.VISIBLE) {
			AppConstants.panelExpanded = true;

			mIsExpand = true;
			TranslateAnimation alphaAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.00f, Animation.RELATIVE_TO_SELF, 0.3f, Animation.ABSOLUTE, 0.00f,
					Animation.ABSOLUTE, 0.00f);
			alphaAnim.setDuration(200);
			alphaAnim.setAnimationListener(new AudioExpandAnimationListener(this));
			mExpandBtn.setAnimation(alphaAnim);

			TranslateAnimation infoPanelAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0.00f,
					Animation.RELATIVE_TO_PARENT, 0.00f, Animation.RELATIVE_TO_PARENT, 0.00f);
			infoPanelAnim.setDuration(500);
			mAudioInfoPanel.setAnimation(infoPanelAnim);

			TranslateAnimation playBtnAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_PARENT, 0.00f,
					Animation.RELATIVE_TO_PARENT, 0.00f, Animation.RELATIVE_TO_PARENT, 0.00f);
			playBtnAnim.setDuration(400);
			mBtnNext.setAnimation(playBtnAnim);

			mAudioInfoPanel.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
	}

	public Context getContext() {
		return mCtx;
	}

	/**
	 * Must come before setAttribute or setPanel, which use mCtx and mPlayer.
	 */
	@Override
	public void init(WebActivity activity) {
		mCtx = activity;
		mPlayer = AudioPlayer.getInstance(this);
	}

	public boolean isLayoutSetted() {
		return layoutSetted;
	}

	public boolean isPlaying() {
		return mPlayer.getPlayStatus() == AppConstants.STATUS_PLAYING;
	}

	/**
	 * Reverse of expand, guarded the same way: it acts only if neither view is INVISIBLE. The
	 * views are hidden first, then the button slides back 30% of its width over 550 ms.
	 */
	public void pucker() {
		if (mAudioInfoPanel.getVisibility() != View.INVISIBLE && mBtnNext.getVisibility() != View.INVISIBLE) {
			AppConstants.panelExpanded = false;

			mIsExpand = false;
			TranslateAnimation infoPanelAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.00f, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT,
					0.00f, Animation.RELATIVE_TO_PARENT, 0.00f);
			infoPanelAnim.setDuration(550);
			mAudioInfoPanel.setAnimation(infoPanelAnim);

			TranslateAnimation playBtnAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_SELF,
					0.00f, Animation.RELATIVE_TO_SELF, 0.00f);
			playBtnAnim.setDuration(500);
			mBtnNext.setAnimation(playBtnAnim);

			mAudioInfoPanel.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.INVISIBLE);

			TranslateAnimation alphaAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.00f, Animation.RELATIVE_TO_SELF, -0.3F, Animation.ABSOLUTE, 0.00f, Animation.ABSOLUTE,
					0.00f);
			alphaAnim.setDuration(550);
			alphaAnim.setAnimationListener(new AudioExpandAnimationListener(this));
			mExpandBtn.setAnimation(alphaAnim);

			// Any status above zero, or STATUS_STOPPED, shows the music_scale image; every other
			// status shows the running loading animation.
			if (mPlayer.getPlayStatus() > 0) {
				mExpandBtn.setImageResource(R.drawable.music_scale);
			} else if (mPlayer.getPlayStatus() == AppConstants.STATUS_STOPPED) {
				mExpandBtn.setImageResource(R.drawable.music_scale);
			} else {
				mMusicScale = (AnimationDrawable) mCtx.getResources().getDrawable(R.drawable.boot_loading);
				startMusicScale();
			}

		}
	}

	/**
	 * Order: init binds the activity and player, setAttribute builds the panel, then
	 * initPlayStatus syncs the views with the player's current state.
	 */
	public void reInitialized(WebActivity mCtx, JSONObject value) {
		init(mCtx);
		setAttribute(value);
		initPlayStatus();
	}

	/**
	 * For example name "audioOpt" with value {"attributes":{"cmd":"pause"}} calls audioOpt and
	 * pauses. getMethod finds only public methods taking exactly one JSONObject; a missing "value"
	 * skips the call, and any failure, including an exception thrown by the invoked method, is
	 * only logged.
	 */
	@Override
	public void receiveOpt(JSONObject value) {
		String methodName = value.optString("name");
		Method method;
		try {
			method = getClass().getMethod(methodName, JSONObject.class);
			JSONObject temp = value.optJSONObject("value");
			if (temp != null && method != null) {
				method.invoke(this, temp);
			}
		} catch (Exception e) {
			Log.v("AbsPanel", "invoke method failed.");
		}
	}

	/**
	 * Songs are matched by songId and category; no url is needed.
	 */
	public void removePlaylist(JSONObject value) {
		JSONArray lists = JsonUtil.getJSONArray(value, "attributes", null);
		if (lists != null) {
			for (int i = 0; i < lists.length(); i++) {
				JSONObject item = JsonUtil.getJSONObject(lists, i);
				if (item != null) {
					mPlayer.removeSong(JsonUtil.getString(item, "songId", null), JsonUtil.getString(item, "category", null));
				}
			}
		}
	}

	/**
	 * Nothing is applied in photo mode. Only style 1 builds a panel; other numbers change nothing.
	 */
	public void setAttribute(JSONObject value) {
		JSONObject attr = value.optJSONObject("attributes");
		if (attr != null) {
			if(!mCtx.isPhotoMode()){
				boolean style = !attr.isNull("style");
				if (style) {
					int num = JsonUtil.getInt(attr, "style", 1, false);
					switch (num) {

					case 1:
						style1();
						break;
					case 2:
						break;
					}
				}
				// If "expand" is true, or the panel is already globally expanded, it opens; if it
				// is false and the panel is collapsed, nothing happens. With no "expand" key the
				// global flag decides, collapsing through setExpand. Every path that acts sends a
				// broadcast with type 5.
				boolean expand = !attr.isNull("expand");
				if (expand) {
					boolean flag = JsonUtil.getBoolean(attr, "expand", false);
					if (flag || AppConstants.panelExpanded) {
						expand();
						Intent intent = new Intent();
						intent.setAction(AppConstants.BROADCAST_ACTION);
						intent.putExtra(AppConstants.EXTRA_TYPE, 5);
						mCtx.sendBroadcast(intent);
					}
				} else {
					if (AppConstants.panelExpanded) {
						expand();
						Intent intent = new Intent();
						intent.setAction(AppConstants.BROADCAST_ACTION);
						intent.putExtra(AppConstants.EXTRA_TYPE, 5);
						mCtx.sendBroadcast(intent);
					} else {
						AppConstants.panelExpanded = false;
						setExpand();
						Intent intent = new Intent();
						intent.setAction(AppConstants.BROADCAST_ACTION);
						intent.putExtra(AppConstants.EXTRA_TYPE, 5);
						mCtx.sendBroadcast(intent);
					}
				}
				boolean autoPlay = !attr.isNull("autoPlay");
				if (autoPlay) {
					mAutoPlay = JsonUtil.getBoolean(attr, "autoPlay", false);
				}
				boolean visible = !attr.isNull("visible");
				if (visible) {
					boolean flag = JsonUtil.getBoolean(attr, "visible", true);
					// false uses GONE, so the panel takes no space in the layout.
					mPanel.setVisibility(flag ? View.VISIBLE : View.GONE);
				}
				boolean mode = !attr.isNull("isGolbalPlay");
				if (mode) {
					boolean flag = JsonUtil.getBoolean(attr, "isGolbalPlay", true);
					mPlayer.setGlobalPlay(flag);
				}
				// After the attributes are applied, the views are synced with the player and the
				// layout is marked as set, so isLayoutSetted reports true.
				initPlayStatusTest();
				setLayoutSetted(true);
				mCtx.getAttributeCtrl();
				AttributeParser.updateGlobalAttributes(value);
			}
		}
	}

	/**
	 * Sets the bar's max, in the player's duration units, and always moves progress back to 0.
	 */
	public void setDuration(final int duration) {
		mSeekBar.setMax(duration);
		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
		}
	}

	public void setExpand() {
		if (AppConstants.panelExpanded) {
			expand();
		} else if (!AppConstants.panelExpanded) {
			pucker();
		}
	}

	public void setLayoutSetted(boolean layoutSetted) {
		this.layoutSetted = layoutSetted;
	}

	/**
	 * Looks up every child view, then wires listeners and the handler; requires init first because
	 * mPlayer receives the handler. The expand button's click listener set here is replaced by
	 * setStatus with one of the stored listeners.
	 */
	public void setPanel(final RelativeLayout mPanel) {
		this.mPanel = mPanel;

		mExpandBtn = (ImageButton) this.mPanel.findViewById(R.id.visibility_panel);
		mMusicScale = (AnimationDrawable) mExpandBtn.getDrawable();

		ImageButton mCloseBtn = (ImageButton) this.mPanel.findViewById(R.id.btn_close);

		mAudioInfoPanel = (RelativeLayout) this.mPanel.findViewById(R.id.info_panel);

		mSongName = (TextView) this.mPanel.findViewById(R.id.btn_name);

		mSeekBar = (SeekBar) this.mPanel.findViewById(R.id.progress_bar);
		mSeekBar.setPadding(ButtonRenderer.scalePixels(10), 0, ButtonRenderer.scalePixels(10), 0);

		mPlayTime = (TextView) this.mPanel.findViewById(R.id.play_time);

		mBtnNext = (ImageButton) this.mPanel.findViewById(R.id.btn_next);
		initListener();
		initHandler();

		mPlayer.setHandler(mHandler);
		mExpandBtn.setOnClickListener(new AudioPanelExpandClickListener(this));

		mCloseBtn.setOnClickListener(new AudioPanelPuckerClickListener(this));
	}

	/**
	 * Unlike addPlaylist, playback starts only when mAutoPlay is set. The panel and player are
	 * both put in STATUS_PREPARING right away, so the loading animation shows before the player
	 * reports its own status.
	 */
	public void setPlaylist(JSONObject value) {
		JSONArray lists = JsonUtil.getJSONArray(value, "attributes", null);
		if (lists != null) {
			JSONObject firstItem = null;
			for (int i = 0; i < lists.length(); i++) {
				JSONObject item = JsonUtil.getJSONObject(lists, i);
				if (item != null) {
					if (firstItem == null) {
						firstItem = item;
					}
					String url = JsonUtil.getString(item, "url", null);
					if (url != null) {
						String title = JsonUtil.getString(item, "name", null);
						String songId = JsonUtil.getString(item, "songId", null);
						String category = JsonUtil.getString(item, "category", null);
						String href = JsonUtil.getString(item, "href", null);
						String target = JsonUtil.getString(item, "target", null);
						mPlayer.addSong(title, url, songId, category, href, target);
					}
				}
			}
			if (mAutoPlay && firstItem != null) {
				mPlayer.playSong(JsonUtil.getString(firstItem, "songId", null), JsonUtil.getString(firstItem, "category", null));
				mAutoPlay = false;
				AppConstants.playState = "play";
				setStatus(AppConstants.STATUS_PREPARING);
				mPlayer.setPlayStatus(AppConstants.STATUS_PREPARING);
				startMusicScale();
			} else {
				initPlayStatusTest();
			}
		}
	}

	/**
	 * The tag carries the song's href and target for the click listener. Changing the song resets
	 * the duration, progress and time text.
	 */
	public void setSongName(String title, String href, String target) {
		mSongName.setText(title);
		SongTag tag = new SongTag(this, href, target);
		mSongName.setTag(tag);
		setDuration(0);
		mPlayTime.setText("00:00");
		mSongName.setOnClickListener(new AudioItemClickListener(this));
	}

	/**
	 * The fallback animation is chosen first: music_scale for paused or playing, the loading
	 * animation otherwise; the branches below may replace it.
	 */
	public void setStatus(final int status) {
		if (status == AppConstants.STATUS_PAUSED || status == AppConstants.STATUS_PLAYING) {
			mMusicScale = (AnimationDrawable) mCtx.getResources().getDrawable(R.drawable.music_scale);
		} else {
			mMusicScale = (AnimationDrawable) mCtx.getResources().getDrawable(R.drawable.boot_loading);
		}
		if (status == AppConstants.STATUS_STOPPED) {
			if (mExpandBtn != null) {
				mExpandBtn.setImageResource(R.drawable.music_scale);
				mMusicScale = (AnimationDrawable) mExpandBtn.getDrawable();
			}
			if (mSeekBarTimer != null) {
				mSeekBarTimer.cancel();
				mSeekBarTimer = null;
			}
			if (mSeekBar != null && status != AppConstants.STATUS_BUFFERING) {
				mSeekBar.setProgress(0);
				mPlayTime.setText("00:00");
			}
		} else if (status == AppConstants.STATUS_PREPARING || status == AppConstants.STATUS_BUFFERING) {
			if (mExpandBtn != null) {
				mExpandBtn.setImageResource(R.drawable.boot_loading);
				mMusicScale = (AnimationDrawable) mExpandBtn.getDrawable();
				startMusicScale();
			}
			if (mSeekBarTimer != null) {
				mSeekBarTimer.cancel();
				mSeekBarTimer = null;
			}
			// Buffering keeps the current progress and time; only preparing resets them to 0 and
			// "00:00".
			if (mSeekBar != null && status != AppConstants.STATUS_BUFFERING) {
				mSeekBar.setProgress(0);
				mPlayTime.setText("00:00");
			}
		} else {
			// Remaining statuses: expanded shows play when paused and pause otherwise; collapsed
			// shows music_scale, still when paused and running otherwise.
			if (AppConstants.panelExpanded) {
				stopMusicScale();
				if (status == AppConstants.STATUS_PAUSED) {
					mExpandBtn.setImageResource(R.drawable.audio_play);
				} else {
					mExpandBtn.setImageResource(R.drawable.audio_pause);
				}
			} else {
				mExpandBtn.setImageResource(R.drawable.music_scale);
				if (status == AppConstants.STATUS_PAUSED) {
					stopMusicScale();
				} else {
					startMusicScale();
				}
			}
			// The task runs at once and then every 1000 ms; this branch never cancels it, so it
			// keeps running while paused.
			if (mSeekBarTimer == null) {
				mSeekBarTimer = new Timer();
				AudioProgressTimerTask task = new AudioProgressTimerTask(this);
				mSeekBarTimer.schedule(task, 0, 1000);
			}
		}

		// Exactly one listener is attached, matching the global expanded flag.
		if (AppConstants.panelExpanded) {
			setControlListener();
		}

		if (!AppConstants.panelExpanded) {
			setExpandListener();
		}

	}

	/**
	 * Reads "visible" directly from value, not from "attributes"; a missing key counts as false
	 * and hides the panel.
	 */
	public void setVisible(JSONObject value) {
		if (mPanel != null) {
			boolean flag = value.optBoolean("visible");
			ButtonRenderer.setViewVisible(mPanel, flag);
		}
	}

	/**
	 * The panel first shows the preparing state, which cancels the progress timer and resets the
	 * bar, then the player is stopped.
	 */
	public void stop() {
		setStatus(AppConstants.STATUS_PREPARING);
		mPlayer.stop();
	}

}
