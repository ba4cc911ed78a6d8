package com.obvanex.client_ui;

/**
 * View tag of the song-name text: the link and target that a tap on the title opens.
 */
final class SongTag {

	final AudioPanel panel;

	String href;
	String target;

	SongTag(AudioPanel panel, String href, String target) {
		this.panel = panel;
		this.href = href;
		this.target = target;
	}
}
