/*
 * Immutable playlist entry of six final strings set once by the constructor, which stores songName
 * as title and path as url.
 */
package com.obvanex.media.audio;

/**
 * 播放列表中的一首歌。AudioPanel 按 (title, url, songId, category, href, target) 的顺序添加。
 */
final class SongItem {
	final String title;
	final String url;
	final String songId;
	final String category;
	final String href;
	final String target;

	SongItem(AudioPlayer p, String songName, String path, String songId, String category, String href, String target) {
		title = songName;
		url = path;
		this.songId = songId;
		this.category = category;
		this.href = href;
		this.target = target;
	}
}
