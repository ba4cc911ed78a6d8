package com.obvanex.media.audio;

/**
 * 播放列表中的一首歌。AudioPanel 按 (title, url, songId, category, href, target) 的顺序添加，
 * 所以 dir 存 songId，name 存 category，artist 存 href，album 存 target。
 */
final class SongItem {
	final String title;
	final String url;
	final String dir;
	final String name;
	final String artist;
	final String album;

	SongItem(AudioPlayer p, String songName, String path, String dir, String name, String artist, String album) {
		title = songName;
		url = path;
		this.dir = dir;
		this.name = name;
		this.artist = artist;
		this.album = album;
	}
}
