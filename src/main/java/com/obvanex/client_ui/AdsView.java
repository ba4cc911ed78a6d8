/*
 * Places a single ad view into the web activity's header or footer from JSON attributes.
 * setAttribute creates the view the first time it is called with an id, then reuses it. When the
 * location changes, it moves the view, removing it from the old parent first. hideAdsView only
 * hides the view and does nothing before it exists.
 */
package com.obvanex.client_ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.domob.android.ssp.DomobAdView;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.JsonUtil;

import org.json.JSONObject;

public class AdsView implements IModule {

	private WebActivity mCtx;
	private DomobAdView mDomobAdView;
	private LinearLayout mPrentLayout;
	
	@Override
	public void clearSelf() {
		
	}

	public void hideAdsView(){
		if(mDomobAdView != null){
			mDomobAdView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void init(final WebActivity ctx) {
		mCtx = ctx;
	}

	@Override
	public void receiveOpt(JSONObject opt) {
		
	}

	public void setAttribute(JSONObject root) {
		String id = JsonUtil.getString(root, "id", null);
		int visible = JsonUtil.getBoolean(root, "visible", true) ? View.VISIBLE : View.GONE;
		String location = JsonUtil.getString(root, "location", "bottom");
		
		// With no id, or with visible set to false, the call returns early, so an ad already shown
		// stays as it is.
		if(id == null){
			return;
		}
		if(visible == View.GONE){
			return;
		}
		
		LinearLayout parentLayout;
		if(mDomobAdView == null){
			mDomobAdView = new DomobAdView( mCtx );
			mDomobAdView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			mDomobAdView.a(new AdsViewListener(this));
		}
		
		mDomobAdView.a(id);
		mDomobAdView.setVisibility( visible );
		mDomobAdView.g();
		
		// Any location other than top (case ignored), including the default, goes to the footer.
		if(location.equalsIgnoreCase("top") == true){
			parentLayout = (LinearLayout)mCtx.findViewById(R.id.mainHeader);
		} else {
			parentLayout= (LinearLayout)mCtx.findViewById(R.id.mainFooter);
		}
		
		// Compared by reference, so the view is re-added only when its parent changes, and
		// repeating a location does not add it twice.
		if(parentLayout != mPrentLayout){
			if(null != mPrentLayout){
				mPrentLayout.removeView(mDomobAdView);
			}
			mPrentLayout = parentLayout;
			
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
			mPrentLayout.addView(mDomobAdView, mLayoutParams);
		}
	}
}
