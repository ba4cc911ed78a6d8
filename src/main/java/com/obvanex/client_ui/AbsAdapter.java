/*
 * Base list adapter backed by a JSON array, where the item count follows the array length and both
 * item and id are just the position. getView returns null here, so subclasses supply the rows. A
 * shared queue of bitmap names stops the same picture being requested twice while it loads. The
 * target bitmap size starts at the renderer's base size.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.ButtonRenderer;

import java.util.ArrayList;

import org.json.JSONArray;

public class AbsAdapter extends BaseAdapter {

	protected WebActivity mCtx; 

	protected JSONArray mContentArray;
	protected ArrayList mLoadQueue; //下载加载队列
	protected int mBmpW;
	protected int mBmpH;
	
	public AbsAdapter(WebActivity ctx){
		mCtx = ctx;
		mLoadQueue = new ArrayList();
		mBmpW = ButtonRenderer.baseWidth;
		mBmpH = ButtonRenderer.baseHeight;
	}

	public int getCount() {
		return mContentArray == null ? 0 : mContentArray.length();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	/**
	 * Checks and claims in one call. The first call for a name returns false and records it, and
	 * later calls return true until removeLoaded drops it.
	 */
	protected boolean isLoading(String bmpName) {
		if(mLoadQueue.contains(bmpName)) {
			return true;
		} else {
			mLoadQueue.add(bmpName);
			return false;
		}
	}
	
	protected void removeLoaded(String bmpName) {
		mLoadQueue.remove(bmpName);
	}
	
	/**
	 * 设置内容数组
	 * @param content
	 */
	public void setContent(JSONArray content) {
		mContentArray = content;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 设置缓存后得bmp的大小
	 * @param w
	 * @param h
	 */
	public void setPictureSize(int w, int h) {
		// Zero or negative sizes fall back to the base size, and each call refreshes the list.
		if(w > 0) {
			mBmpW = w;
		} else {
			mBmpW = ButtonRenderer.baseWidth;
		}
		
		if(h > 0) {
			mBmpH = h;
		} else {
			mBmpH = ButtonRenderer.baseHeight;
		}
		
		this.notifyDataSetChanged();
	}
}
