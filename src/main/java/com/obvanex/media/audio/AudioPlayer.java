/*
 * Keeps a single shared playlist of SongItem entries and drives one lazily created MediaPlayer for
 * it, reporting changes as ACTION_AUDIO_STATUS broadcasts through the panel's context. The ready
 * flag gates operations: seekTo closes it, and PauseRunnable and ResumeTask close it around their
 * MediaPlayer call and reopen it. startPlayback refuses while it is closed, and pause and resume
 * only record the requested state. Apart from those early returns, startPlayback, pause and resume
 * restart a 15-second stall timer whose StallTimeoutTask reopens ready and skips ahead if it is
 * still closed. All song choices end in playSong, which broadcasts the song info, reports
 * statistics and starts playback.
 */
package com.obvanex.media.audio;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.obvanex.client_ui.AudioPanel;
import com.obvanex.util.AppConstants;
import com.obvanex.util.StatisticsReporter;

import java.util.ArrayList;
import java.util.Timer;

public final class AudioPlayer {
    /**
     * Created on the first startPlayback and also used as the lock for ready checks, so that lock
     * only exists once playback has been requested.
     */
    MediaPlayer mediaPlayer;
    Timer stallTimer;

    /**
     * getInstance creates this on first call; later calls return it and ignore their panel
     * argument.
     */
    private static AudioPlayer instance;

    /**
     * true makes playNext take the next index with wrap-around; false makes it look for the next
     * song in the current song's category.
     */
    private boolean sequential;
    // 位置
    int playPosition;
    // 播放控制变量
    boolean userPaused; // 暂停是否由用户引起
    boolean completed; // 是否播放结束
    /**
     * Gate for MediaPlayer operations; startPlayback, seekTo, pause and resume all test it under
     * the mediaPlayer lock.
     */
    boolean ready; // 当前操作是否完成

    // 播放器状态
    int state;

    // 播放列表
    private ArrayList playlist;
    private SongItem currentSong;
    /**
     * -1 means no song selected; play and playFrom treat that as not started and call playNext.
     */
    int currentIndex;

    // 界面
    private AudioPanel panel;
    
    public static AudioPlayer getInstance(AudioPanel panel){
    	if(instance == null){
    		instance = new AudioPlayer(panel);
    	}
    	
    	return instance;
    }

    /**
     * ready starts true so the first startPlayback is accepted.
     */
    private AudioPlayer(AudioPanel panel) {
	playlist = new ArrayList();
	playPosition = 0;
	currentIndex = -1;
	this.panel = panel;

	// 设置状态变量
	userPaused = false;
	completed = true;

	sequential = true;
	ready = true;

	state = AppConstants.STATE_IDLE;
    }

    /**
     * Setting the action here routes the intent to the status branch of AudioControlReceiver.
     */
    void broadcastStatus(Intent intent) {
	intent.setAction(AppConstants.ACTION_AUDIO_STATUS);
	panel.getContext().sendBroadcast(intent);
    }

    boolean paused = false;
    boolean seeking = false;
    String tag = "AudioPlayer";

    private boolean startPlayback(String url) {

	if (mediaPlayer == null) {
	    mediaPlayer = new MediaPlayer();
	    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    if (mediaPlayer != null) {
		mediaPlayer.setOnPreparedListener(new PreparedListener(this));
		mediaPlayer
			.setOnBufferingUpdateListener(new BufferingListener(
				this));
		mediaPlayer.setOnErrorListener(new ErrorListener(this));
		mediaPlayer
			.setOnCompletionListener(new CompletionListener(this));
		mediaPlayer
			.setOnSeekCompleteListener(new SeekCompleteListener(
				this));
	    }
	}

	// While an operation is in progress the call returns false without arming any timer. Otherwise
	// any pending start timer is replaced, and the url goes only to the StartTimeoutTask scheduled
	// 3 seconds later.
	synchronized (mediaPlayer) {
	    if (!ready) {
		return false;
	    }
	    if (startTimer != null){
		startTimer.cancel();
		startTimer = null;
	    }
	    startTimer = new Timer();
	    startTimer.schedule(new StartTimeoutTask(this, url), 3000L);
	}

	startStallTimer();
	return true;
    }
    
    String url;
    Timer startTimer;

    /**
     * A song is identified by the pair (songId, category); addSong uses this to reject duplicates.
     */
    private int findSongIndex(String songId, String category) {
	// Null keys never match, and the first entry with both fields equal wins.
	if (songId == null || category == null) {
	    return -1;
	}

	int size = playlist.size();
	for (int i = 0; i < size; i++) {
	    SongItem song = (SongItem) playlist.get(i);
	    if (songId.equals(song.songId) && category.equals(song.category)) {
		return i;
	    }
	}

	return -1;
    }
    
    Handler handler; 
    
    /**
     * Cancelling first leaves at most one stall timer pending, timed from the latest call.
     */
    private void startStallTimer(){
	if(stallTimer != null){
	    stallTimer.cancel();
	    stallTimer = null;
	}
	stallTimer = new Timer();
	stallTimer.schedule(new StallTimeoutTask(this), 15000L);
    }
    
    // ////////////////////////////////////////////interface
    /**
     * 获取歌名
     * 
     * @return
     */
    public final String getSongName() {
	// With no current song this falls back to the first playlist entry, and to "" when the list is
	// empty; getHref, getTarget, getSongId and getCategory follow the same pattern.
	if (currentSong == null) {
	    if (playlist.size() > 0) {
		return ((SongItem) playlist.get(0)).title;
	    } else {
		return "";
	    }
	}
	return currentSong.title;
    }
    
    public final void setHandler(Handler handler){
	this.handler = handler;
    }

    /**
     * Ignored without a player or while ready is false; the gate is closed before the seek, and
     * SeekRequestTask runs on its own thread.
     */
    public final void seekTo(int msec){
	if(mediaPlayer != null){
	    synchronized (mediaPlayer) {
		if(ready){
		    ready = false;
		    
		    mediaPlayer.seekTo(msec);
		    
		    new Thread(new SeekRequestTask(this, msec)).start();
		    
		}
	    }			    
	}
    }

    /**
     * 删除某一首歌
     * 
     * @param songId
     * @param category
     */
    public final void removeSong(String songId, String category) {
	// Unknown or null keys leave the list unchanged.
	int index = findSongIndex(songId, category);
	if (index >= 0) {
	    playlist.remove(index);
	}
    }

    public final void setGlobalPlay(boolean sequential) {
	this.sequential = sequential;
    }

    /**
     * 添加一首歌到列表
     * 
     * @param songName
     * @param path
     * @param songId
     * @param category
     * @param href
     * @param target
     * @return
     */
    public final boolean addSong(String songName, String path, String songId,
	    String category, String href, String target) {
	// A duplicate (songId, category) returns false. A null songId or category never matches in
	// findSongIndex, so such entries are always added.
	if (findSongIndex(songId, category) < 0) {
	    return playlist.add(new SongItem(this, songName, path, songId, category,
		    href, target));
	}
	return false;
    }

    /**
     * 当前歌曲的链接 href
     * 
     * @return
     */
    public final String getHref() {
	if (currentSong == null) {
	    if (playlist.size() > 0) {
		return ((SongItem) playlist.get(0)).href;
	    } else {
		return "";
	    }
	}
	return currentSong.href;
    }

    /**
     * 开始播放 songId、分类所指的歌曲，若已是当前歌曲则不处理
     * 
     * @param songId
     * @param category
     */
    public final void selectSong(String songId, String category) {
	if (songId == null || category == null) return;

	int sel = -1;
	int size = playlist.size();
	// Matches on songId and category, as addSong does; if nothing matches, sel is -1 and playSong
	// rejects it.
	for (int i = 0; i < size; i++) {
	    if (songId.equals(((SongItem) playlist.get(i)).songId) && category.equals(((SongItem) playlist.get(i)).category)) {
		sel = i;
		break;
	    }
	}
	// If nothing matched and no song is current (both -1), nothing happens. Otherwise an unmatched
	// song calls playSong(-1), which returns false.
	if (sel != currentIndex) {
	    playSong(sel);
	}
    }

    /**
     * 开始播放指定的歌曲
     * 
     * @param index
     * @return
     */
    public final boolean playSong(int index) {
	// The index must lie in [0, size); otherwise nothing changes and the result is false.
	if (index < 0 || index >= playlist.size()) {
	    return false;
	}
	SongItem song = (SongItem) playlist.get(index);

	// The index and current song change before startPlayback, so they move to this song even when
	// startPlayback refuses because ready is false.
	currentIndex = index;
	currentSong = song;

	Intent mIntent = new Intent();
	mIntent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_SONG_INFO);
	mIntent.putExtra(AppConstants.EXTRA_SONG_NAME, song.title);
	mIntent.putExtra(AppConstants.EXTRA_ARTIST, song.href);
	mIntent.putExtra(AppConstants.EXTRA_ALBUM, song.target);
	broadcastStatus(mIntent);
	
	// Reports through StatisticsReporter with the number 3 and the label "audio_" plus the title.
	StatisticsReporter.reportStatistics(panel.mCtx, null, 3,
			"audio_" + song.title);
	return startPlayback(song.url);
    }

    /**
     * 开始播放 songId、分类所指的歌曲
     */
    public final boolean playSong(String songId, String category) {
	// An unknown song gives index -1, so the result is false.
	return playSong(findSongIndex(songId, category));
    }
    
    public final String getTarget() {

	if (currentSong == null) {
	    if (playlist.size() > 0) {
		return ((SongItem) playlist.get(0)).target;
	    } else {
		return "";
	    }
	}

	return currentSong.target;
    }

    /**
     * 当前歌曲的 songId
     */
    public final String getSongId() {
	if (currentSong == null) {
	    if (playlist.size() > 0) {
		return ((SongItem) playlist.get(0)).songId;
	    } else {
		return "";
	    }
	}
	return currentSong.songId;
    }

    /**
     * 当前歌曲的分类
     */
    public final String getCategory() {
	if (currentSong == null) {
	    if (playlist.size() > 0) {
		return ((SongItem) playlist.get(0)).category;
	    } else {
		return "";
	    }
	}
	return currentSong.category;
    }

    public final void setPlayStatus(int state) {
	this.state = state;
    }

    public final int getPlayPosition() {
	return playPosition;
    }

    public final int getCurrentPosition() {
	int currentPosition = 0;
	if (mediaPlayer != null) {
	    try {
		// MediaPlayer throws IllegalStateException in some states; any exception here yields 0, as
		// does having no player.
		currentPosition = mediaPlayer.getCurrentPosition();
	    } catch (Exception e) {
	    }

	}
	return currentPosition;
    }

    public final int getDuration() {
	int duration = 0;
	if (mediaPlayer != null) {
	    try {
		duration = mediaPlayer.getDuration();
	    } catch (Exception e) {
	    }
	}
	return duration;
    }

    /**
     * 清空播放列表
     */
    public final void clearPlaylist() {
	// currentSong is left as is, so the getters keep returning the last song's fields.
	playlist.clear();
	currentIndex = -1;
    }

    public final int getPlaylistSize() {
	return playlist.size();
    }

    /**
     * 暂停播放
     * 
     * @return
     */
    public final boolean pause() {
	// Returns false only when there is no player. While an operation is in progress it records the
	// paused state, returns true, and skips both the pause and the stall timer.
	boolean res = true;
	if (mediaPlayer != null) {
	    synchronized (mediaPlayer) {
		userPaused = true;

		state = AppConstants.STATE_PAUSED;
		
		if(!ready){
		    // 当前操作未完成
		    return res;
		}
		
		new Thread(new PauseRunnable(this)).start();

	    }

	} else {
	    res = false;
	}
	
	startStallTimer();

	return res;
    }

    /**
     * 开始播放
     * 
     * @return
     */
    public final boolean resume() {
	boolean res = true;
	if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
	    synchronized (mediaPlayer) {
		userPaused = false;
		state = AppConstants.STATE_PLAYING;
		
		if(!ready){
		    // 当前操作未完成
		    return res;
		}
		
		// If the player has not moved past position 0, the shared AppConstants.playAttempts
		// counter decides. A multiple of 3 pauses, and any other value skips to the next song.
		// Otherwise ResumeTask starts playback on a new thread.
		if (mediaPlayer.getCurrentPosition() <= 0) {
		    if(AppConstants.playAttempts % 3 == 0){
			mediaPlayer.pause();
		    } else {
			playNext();
		    }
		} else {
		    new Thread(new ResumeTask(this)).start();
		}
	    }

	} else {
	    res = false;
	}
	
	startStallTimer();

	return res;
    }

    /**
     * 播放：还没有开始过时从列表播放下一首，否则从暂停处继续
     */
    public final void play() {
	userPaused = false;
	if (mediaPlayer == null || currentIndex < 0) {
	    playNext();
	} else {
	    resume();
	}
    }

    /**
     * 从指定位置播放当前歌曲；位置为 0 时重新开始这首歌，没有当前歌曲时播放下一首
     */
    public final void playFrom(int msec) {
	// When seekTo has just closed the gate, the resume that follows only records STATE_PLAYING and
	// userPaused without starting playback.
	userPaused = false;
	if (currentIndex < 0) {
	    playNext();
	} else if (msec > 0 && mediaPlayer != null) {
	    seekTo(msec);
	    resume();
	} else {
	    playSong(currentIndex);
	}
    }

    /**
     * Requires an existing player; ready is not touched, and paused is cleared again by
     * SeekCompleteListener when seeking is set.
     */
    public final void suspendForSeek(){
    	state = AppConstants.STATE_FORCE_PAUSED;
    	paused = true;
    	mediaPlayer.pause();
    }
    /**
     * 清空列表
     */
    public final void reset() {
	// Same effect as clearPlaylist; currentSong is kept.
	playlist.clear();
	currentIndex = -1;
    }

    /**
     * 播放下一首: 若列表为空则返回 null 不在列表中则返回 空串 正常则返回 歌名
     * 
     * @return
     */
    public final String playNext() {
	if (playlist.size() == 0) {
	    return null;
	} else {
	    if (!sequential) {
		// The scan visits every other entry once and the current song last. Example: size 4 and
		// currentIndex 1 checks 2, 3, 0, then 1, so with no other match the current song is played
		// again.
		int pos = currentIndex;
		SongItem next;
		int size = playlist.size();
		for (int i = 0; i < size; i++) {
		    pos++;
		    pos = pos % size;
		    next = (SongItem) playlist.get(pos);
                    // In non-sequential mode the next pick is the next entry whose category equals the
                    // current song's, wrapping around; currentSong must be non-null.
                    if(next.category != null && next.category.equals(currentSong.category)){
                        currentIndex = pos;
                        playSong(pos);
                        return next.title;
                    }
		}
		return "";
	    } else {
		// Example: size 3, currentIndex 2 wraps to 0, and currentIndex -1 starts at 0. The result
		// is "" when playSong refuses, for example while ready is false.
		currentIndex = (currentIndex + 1) % playlist.size();
		if(playSong(currentIndex)) {
		    return ((SongItem) playlist.get(currentIndex)).title;
		} else {
		    return "";
		}
	    }
	}

    }

    /**
     * 关闭播放器
     */
    public final void stop() {
	// The index, position and state are reset at once, without waiting for ReleaseTask on its
	// thread.
	if(mediaPlayer != null){
	    new Thread(new ReleaseTask(this)).start();
	    
	    currentIndex = -1;
	    playPosition = 0;
	    
	    state = AppConstants.STATE_STOPPED;
	}
    }

    /**
     * True whenever a player exists and the last pause was not a user pause, regardless of
     * MediaPlayer.isPlaying.
     */
    public final boolean isPlaying() {
	return mediaPlayer != null && !userPaused;
    }

    public final int getPlayStatus() {
	return state;
    }
}
