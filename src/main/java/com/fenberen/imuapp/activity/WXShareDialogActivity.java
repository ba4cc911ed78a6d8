/*
 * Shows a dialog-styled share picker, built entirely in code, that offers two targets and hands
 * the caller's ShareObject and app id from the launching intent to the matching UserApi call. The
 * ResultMessage returned by UserApi becomes this activity's result, and the activity then
 * finishes. The optional cancel row and the back key instead return a cancel result with code 6. A
 * broadcast receiver, registered at the end of onCreate and unregistered in onDestroy, swaps the
 * list for a progress row with status text when request-start and request-finish broadcasts
 * arrive.
 */
package com.fenberen.imuapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenberen.imuapp.model.ResultMessage;
import com.fenberen.imuapp.model.ShareObject;
import com.fenberen.imuapp.sdk.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName:WXShareDialogActivity <br/>
 * Function: 微信分享提示窗口.
 */
public class WXShareDialogActivity extends Activity {
	
	/**
	 * Created in onCreate. The receiver reads its height and hides it, so it must exist before any
	 * broadcast is handled.
	 */
	ListView listView;
	/**
	 * Row holding the spinner and tips text. It starts hidden and is shown only by the receiver.
	 */
	LinearLayout pbLayout;
	
	private ProgressBar progressBar;
    TextView tipsView;
    
    /**
     * Handles the two share-request broadcasts. It always sets the progress row's height to the
     * list's current height first, so the dialog keeps its size when the list is replaced. Only
     * the start action hides the list. A finish action that arrives without a start shows the
     * progress row while the list stays visible.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            ViewGroup.LayoutParams lp = pbLayout.getLayoutParams();
            lp.height = listView.getHeight();
            pbLayout.setLayoutParams(lp);

            if ("intent_wxshare_request_start".equals(action)) {
                listView.setVisibility(View.GONE);
                tipsView.setText("请求发送中...");
                pbLayout.setVisibility(View.VISIBLE);

            } else if ("intent_wxshare_request_finish".equals(action)) {
                tipsView.setText("请求已发送，请稍候");
                pbLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    
    /**
     * Returns a cancelled result (code 6) to the caller and closes the dialog.
     */
    final void cancelDialog(){
    	// Code 6 is used both as the activity result code and inside the ResultMessage, so the
    	// caller sees the same value either way.
    	Intent resultIntent = new Intent();
    	ResultMessage rm = new ResultMessage();
		rm.setResultCode(6);
		rm.setResultDesc("操作取消");
		resultIntent.putExtra("ResultMessage", rm);
		this.setResult(6, resultIntent);
    	finish();
    }
    
    /**
     * Returns the given share result to the caller and closes the dialog.
     *
     * @param rm
     */
    final void returnResult(ResultMessage rm){
    	Intent resultIntent = new Intent();
		resultIntent.putExtra("ResultMessage", rm);
		// The activity result code is copied from the message, so the caller can branch on
		// resultCode without reading the extra.
		this.setResult(rm.getResultCode(), resultIntent);
    	finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = this.getIntent();
		// The cancel row appears only when the caller passes true. With no extra, the dialog can
		// be dismissed only by picking a target or pressing back.
		final boolean isDisplayCancel = intent.getBooleanExtra("isDisplayCancel", false);
		// Stays null when the extra is absent. It is then passed unchanged to UserApi.
		final ShareObject shareObject = intent.getSerializableExtra("shareObject") == null ? null :
			(ShareObject)intent.getSerializableExtra("shareObject");
		final String appId = intent.getStringExtra("appId");
		
		int mDarkBluePantoneColorCode = Color.rgb(138, 206, 255);
		
		// Must run before setContentView below, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // BEGIN create UI ,without XML
        LinearLayout layout = new LinearLayout(this);
        //屏幕宽度的80%当作弹出层的宽度
        int width = (int)(WXShareDialogActivity.this.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.DKGRAY);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The list, and through the shared params the cancel row and progress row, all get the
        // computed width. For example, a 1080 px wide display gives (int)(1080 * 0.8) = 864 px.
        listViewParams.width = width;
        titleParams.width = width;
        titleParams.height = 85;

        final TextView titleView = new TextView(this);
        titleView.setText("微信分享");
        titleView.setTextSize(24);
        titleView.setTextColor(mDarkBluePantoneColorCode);
        titleView.setPadding(10, 13, 10, 13);
        layout.addView(titleView, titleParams);

        // 加一条分割线
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.height = 3;
        LinearLayout lineView = new LinearLayout(this);
        lineView.setBackgroundColor(mDarkBluePantoneColorCode);
        layout.addView(lineView, lineParams);

        // List view create
        listView = new ListView(this);

        // Row order matters: position 0 is friend sharing and position 1 is timeline sharing in
        // the click switch below. A new row needs its own case there.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Map<String, String> map = null;
        map = new HashMap<String, String>();
        map.put("CONTENT", "分享给微信好友");
        data.add(map);

        map = new HashMap<String, String>();
        map.put("CONTENT", "分享给微信朋友圈");
        data.add(map);

        String[] keyWords = new String[] {"CONTENT"};
        int[] idArray = new int[] {android.R.id.text1};
        SimpleAdapter adapter = new SimpleAdapter(this, data, android.R.layout.simple_list_item_1, keyWords, idArray);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The UserApi call runs synchronously on the UI thread, and the dialog finishes
                // with whatever message it returns.
                switch (position) {
                    // 分享给微信好友
                    case 0:
                    	ResultMessage rm = UserApi.WXShareToFriend(WXShareDialogActivity.this, shareObject, appId);
                    	returnResult(rm);
                        break;

                    // 分享给微信朋友圈
                    case 1:
                        rm = UserApi.WXShareToTimeLine(WXShareDialogActivity.this, shareObject, appId);
                        returnResult(rm);
                        break;
                    // Unreachable while the adapter holds only two rows.
                    default:
                    	break;
                }
            }
        });


        layout.addView(listView, listViewParams);
        if (isDisplayCancel) {
			LinearLayout.LayoutParams bottomLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bottomLineParams.height = 1;
			LinearLayout bottomLineView = new LinearLayout(this);
			bottomLineView.setBackgroundColor(Color.LTGRAY);
	        layout.addView(bottomLineView, bottomLineParams);
	        // 在最下面加入一个取消按钮
	        final TextView cancel = new TextView(this);
	        cancel.setGravity(Gravity.CENTER);
	        cancel.setTextColor(Color.WHITE);
	        cancel.setText("取 消");
	        cancel.setPadding(10, 15, 10, 15);
	        cancel.setTextSize(20);
	        cancel.setClickable(true);
	        cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelDialog();
				}
			});
	        // Reuses the list's params so the cancel text is centred across the same fixed width.
	        layout.addView(cancel, listViewParams);
	        
		}

        // add progress bar
        pbLayout = new LinearLayout(this);
        pbLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar = new ProgressBar(this);
        tipsView = new TextView(this);
        tipsView.setTextSize(15);
        pbLayout.addView(progressBar, pbParams);
        pbLayout.addView(tipsView, pbParams);
        pbLayout.setVisibility(View.GONE);

        // Added last, so the status row sits below the list and the optional cancel row.
        layout.addView(pbLayout, listViewParams);

        this.setContentView(layout);
        // END create UI

        // BEGIN regist intent broadcast action
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_wxshare_request_start");
        filter.addAction("intent_wxshare_request_finish");
        // Registered only after listView, pbLayout and tipsView are built, because onReceive
        // dereferences all three.
        this.registerReceiver(intentReceiver, filter);
	}

	@Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        this.unregisterReceiver(intentReceiver);
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the cancel result and finishes. The event is still passed to the superclass
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			cancelDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

}
