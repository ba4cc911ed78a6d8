/*
 * Keeps a static play list of Entity items built from script JSON and opens MVPlayActivity on one
 * of them. setContent adds or replaces entries by movieId, deleteVideo removes them, and playVideo
 * passes the whole list with the chosen index; receiveOpt calls these by name with the options'
 * value object. The list is shared by all instances and sent as parcelables, which EntityCreator
 * rebuilds.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.util.Log;

import com.obvanex.appmill_m188.MVPlayActivity;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayControl extends AbsMenuPanel {
	private WebActivity mCtx;
	/**
	 * setContent keeps ids unique: adding an id first removes its older entry.
	 */
	public static ArrayList playList = new ArrayList();

	public void deleteVideo(JSONObject opt) {
		if (opt != null) {
			JSONObject rePlayList = new JSONObject();
			try {
				JSONArray player = opt.getJSONArray("attributes");
				if (player != null) {
					for (int i = 0; i < player.length(); i++) {
						JSONObject list = JsonUtil.getJSONObject(player, i);
						if (list != null) {
							if (!list.isNull("movieId")) {
								String playId = JsonUtil.getString(list,
										"movieId", "");
								// Only the first entry with that id is removed; ids with no match
								// are ignored.
								for (int j = 0; j < playList.size(); j++) {
									String id = ((Entity) playList.get(j))
											.getId();
									if (id.equals(playId)) {
										playList.remove(j);
										break;
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void init(WebActivity ctx) {
		super.init(ctx);
		this.mCtx = ctx;

	}

	public void playVideo(JSONObject opt) {
		if (opt != null) {
			String playId = JsonUtil.getString(opt, "movieId", "");
			if (playId.length() > 0) {
				int i = 0;
				for (i = 0; i < playList.size(); i++) {
					String id = ((Entity) playList.get(i)).getId();
					if (id.equals(playId)) {
						break;
					}
				}
				// With no match the loop ends at size, which is turned into -1 so nothing starts.
				if (i < 0 || i >= playList.size())
					i = -1;
				if (i >= 0) {
					Intent intent = new Intent(mCtx, MVPlayActivity.class);
					intent.putParcelableArrayListExtra("play_list", playList);
					intent.putExtra("play_id", i);
					// pause the music
					if (this.mCtx.getUiControl().audio_API.isPlaying()) {
						AppConstants.audioAutoPlayed = false;
						this.mCtx.getUiControl().audio_API.sendCmd("pause");
					}
					mCtx.startActivity(intent);
					mCtx.overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		}
	}

	@Override
	public void receiveOpt(JSONObject opt) {
		String method = opt.optString("name");
		try {
			Class<?> c = this.getClass();
			Method m = c.getMethod(method, JSONObject.class);
			JSONObject value = opt.optJSONObject("value");
			if (value != null && m != null) {
				m.invoke(this, value);
			}
		} catch (Exception e) {
			Log.v("AbsPanel", "invoke method failed.");
		}
	}

	@Override
	public void setContent(JSONObject opt) {
		if (opt != null) {
			try {
				JSONArray player = opt.getJSONArray("attributes");
				if (player != null && player.length() != 0) {
					for (int i = 0; i < player.length(); i++) {
						JSONObject list = JsonUtil.getJSONObject(player, i);
						if (list != null) {
							Entity temp = new Entity();
							temp.setAuthor(list.optString("singer"));
							temp.setImg(list.optString("img"));
							// An imsi parameter is appended to the url with a leading '&'.
							temp.setUrl((list.optString("url") + "&imsi="
									+ AppConstants.getImsi()));
							temp.setSong(list.optString("name"));
							temp.setCategory(list.optString("category"));
							temp.setId(list.optString("movieId"));
							if (temp.getId() == null
									|| temp.getId().length() == 0) {
								// An empty movieId ends the whole loop, so later elements are
								// skipped too.
								break;
							}
							for (int j = 0; j < playList.size(); j++) {
								String id = ((Entity) playList.get(j)).getId();
								if (id.equals(temp.getId())) {
									playList.remove(j);
									break;
								}
							}
							// A re-sent id moves to the end: list [A,B] with content [A] becomes
							// [B,A].
							playList.add(temp);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
