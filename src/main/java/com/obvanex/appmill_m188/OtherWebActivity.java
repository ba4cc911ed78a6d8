/*
 * Opens one web page passed in by intent extras, on top of WebActivity. findViews titles the page
 * and adds a single tab built from the URL extra, and onCreateExtra applies the photo-mode and
 * pending-index extras before loading that tab.
 */
package com.obvanex.appmill_m188;

import android.os.Bundle;

import com.obvanex.util.AppConstants;

public class OtherWebActivity extends WebActivity {

    /* (non-Javadoc)
     * @see com.obvanex.appmill_m188.WebActivity#findViews()
     */
	@Override
	public final  void findViews(){
		super.findViews();
		/*****************************从其他activity传递来的intent中获取url，title*****************************/
		String title = getIntent().getStringExtra(AppConstants.extraTitle);
		String url = getIntent().getStringExtra(AppConstants.extraUrl);
		setPageTitle(title);
		WebPageData tab = new WebPageData(this,appView,url);
		tabs.add(tab);
	}
    
	/* (non-Javadoc)
	 * @see com.obvanex.appmill_m188.WebActivity#onCreateExtra()
	 */
	@Override
	public final void onCreateExtra(){
		super.onCreateExtra();
		boolean isPhoto = getIntent().getBooleanExtra(AppConstants.extraPhotoMode, false);
		setPhotoMode(isPhoto);
		int pendingIndex = getIntent().getIntExtra(AppConstants.extraPendingIndex, -1);
		setPendingIndex(pendingIndex);
		// Loading is skipped when the current tab has a null name.
		if(currentTab().name ==null)
			return;
		loadTabUrl(currentTab());
	}

	/* (non-Javadoc)
	 * @see com.obvanex.appmill_m188.WebActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs.
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);
		activity = this;
	}
	
	
	/* (non-Javadoc)
	 * @see com.obvanex.appmill_m188.WebActivity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getMsgDispatch().stop(false);
	}
	
}
