/*
 * Menu panel that opens the e-book reader from JSON commands. receiveOpt dispatches a command by
 * name through reflection, so a {"name":"read","value":{...}} command reaches read(). read turns
 * bookUrl, bookTitle and bookoptions into extras and starts ebookReader from the activity stored
 * by init. init must run first, since read uses that activity.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.util.Log;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.appmill_m188.ebookReader;
import com.obvanex.util.JsonUtil;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class eReaderControl extends AbsMenuPanel {
	private WebActivity mCtx;

    @Override
    public void init(WebActivity activity) {
        super.init(activity);
        this.mCtx = activity;
    }

    /**
     * An empty or missing bookUrl, or a null argument, starts nothing; bookTitle falls back to its
     * default text.
     */
    public void read(JSONObject jsonObject)
    {
        if(jsonObject != null)
        {   String bookUrl=JsonUtil.getString(jsonObject, "bookUrl", "");
        	
            String bookTitle = JsonUtil.getString(jsonObject, "bookTitle", "随意阅读");
            if(!bookUrl.equals("")) {
                Intent intent = new Intent(mCtx, ebookReader.class);
                intent.putExtra("bookUrl", bookUrl);
                intent.putExtra("bookTitle", bookTitle);
                JSONObject bookoptions = null;
                PageEndAttibute bookDownloadOpt = new PageEndAttibute();
                PageEndAttibute bookLinkOpt = new PageEndAttibute();
                // show_footer_page stays 0 unless bookoptions sets it.
                int show_footer_page = 0;
                bookoptions = JsonUtil.getJSONObject(jsonObject, "bookoptions");

                if(bookoptions!=null){
                	// A missing sub-object keeps its button's defaults.
                	JSONObject booktopdownload = JsonUtil.getJSONObject(bookoptions, "client_download_button");
                	JSONObject booktoplink = JsonUtil.getJSONObject(bookoptions, "book_link_button");

	                // All fields share one try: the first bad value, such as show given as "yes"
	                // so that getInt throws, skips every later field, but the reader still starts
	                // with what was read before it.
	                try {
	                	if(!bookoptions.isNull("show_footer_page")){
							show_footer_page = bookoptions.getInt("show_footer_page");
	                	}

	                	if(booktopdownload != null && !booktopdownload.isNull("href")){
	                		bookDownloadOpt.setBookOptHref(booktopdownload.getString("href"));
	                	}
	                	if(booktopdownload != null && !booktopdownload.isNull("text")){
	                		bookDownloadOpt.setBookOptName(booktopdownload.getString("text"));
	                	}
	                	if(booktopdownload != null && !booktopdownload.isNull("show")){
	                		bookDownloadOpt.setVisible(booktopdownload.getInt("show"));
	                	}
	                	if(booktoplink != null && !booktoplink.isNull("href")){
	                		bookLinkOpt.setBookOptHref(booktoplink.getString("href"));
	                	}
	                	if(booktoplink != null && !booktoplink.isNull("text")){
	                		bookLinkOpt.setBookOptName(booktoplink.getString("text"));
	                	}
	                	if(booktoplink != null && !booktoplink.isNull("show")){
	                		bookLinkOpt.setVisible(booktoplink.getInt("show"));
	                	}
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }

                // Options go to the reader as extras even when bookoptions is absent, in which
                // case both extras hold a freshly constructed PageEndAttibute.
                intent.putExtra("client_download_button", bookDownloadOpt);
                intent.putExtra("book_link_button", bookLinkOpt);
                intent.putExtra("show_footer_page", show_footer_page);

                mCtx.startActivity(intent);
            }
            
        }
    	
    	
    	
    }

    @Override
    public void receiveOpt(JSONObject jsonobject) {
        // A missing name gives an empty string from optString; getMethod then throws, and the
        // failure is only logged. getMethod finds only public methods taking one JSONObject, and a
        // missing or non-object value skips the call.
        String methodName = jsonobject.optString("name");
             
		Method method;
		try {
			method = getClass().getMethod(methodName,
					new Class[] { JSONObject.class });
		    JSONObject jsobj = jsonobject.optJSONObject("value");
		    if (jsobj != null && method != null)
		       method.invoke(this, jsobj);
		} catch (Exception e) {
			Log.v("AbsPanel", "invoke method failed.");
		}
	                    
		
    }
	@Override
	public void setContent(JSONObject params) {

	}

}
