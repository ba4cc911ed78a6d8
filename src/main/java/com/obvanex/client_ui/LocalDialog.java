/*
 * Shows native alert and confirm dialogs for a WebActivity and routes button presses, or
 * dismissal, back to page JavaScript. getInstance keeps one shared instance but replaces the
 * static activity on every call, so dialogs attach to the activity passed most recently. Callbacks
 * are JavaScript function names, which setCallBack turns into javascript: URLs opened through the
 * activity's util_API.
 */
package com.obvanex.client_ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;

import org.json.JSONObject;

public class LocalDialog {
	
	private static LocalDialog confirmDialog;
	private static WebActivity webActivity;
	
	/**
	 * Creates the single instance on first use. Each call then overwrites the activity that later
	 * dialogs are built on.
	 */
	public static LocalDialog getInstance(WebActivity webActivity){
		if(confirmDialog==null){
			confirmDialog = new LocalDialog();
		}
		LocalDialog.webActivity=webActivity;
		return confirmDialog;
	}
	
	/**
	 * A null title or message is simply left unset. This variant has no buttons and no callback.
	 */
	public void alert(String titleData,String msData){
		AlertDialog.Builder builder = new AlertDialog.Builder(webActivity);
		if(titleData!=null){
			builder.setTitle(titleData);
		}
		if(msData!=null){
			builder.setMessage(msData);
		}
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The callback runs on any dismissal: back key, outside tap or a programmatic dismiss.
	 */
	public void alert(String titleData,String msData,String callback){
		AlertDialog.Builder builder = new AlertDialog.Builder(webActivity);
		if(titleData!=null){
			builder.setTitle(titleData);
		}
		if(msData!=null){
			builder.setMessage(msData);
		}
		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				setCallBack(callback);
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Single button labelled okData, or the sure string when okData is null. Its listener carries
	 * the callback name.
	 */
	public void alert(String titleData,String msData,String okData,String callback){
		AlertDialog.Builder builder = new AlertDialog.Builder(webActivity);
		if(titleData!=null){
			builder.setTitle(titleData);
		}
		if(msData!=null){
			builder.setMessage(msData);
		}
		
		builder.setPositiveButton(
				
				okData==null? webActivity.getString(R.string.sure):okData
				, new LocalDialogCallbackListener(this,callback));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * A name such as onOk becomes javascript:onOk(), which is wrapped as {"href":..., "target":""}
	 * and passed to util_API.open. A null name does nothing, and any exception is only printed.
	 */
	public void setCallBack(String callBack){
		if(callBack!=null){
			String url = "javascript:"+callBack+"()";
			JSONObject info = new JSONObject();
			try {
				info.put("href",url);
				info.put("target", "");
				webActivity.getUiControl().util_API.open(info.toString());
			} catch (Exception e){
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * One-button confirm with the fixed sure label.
	 */
	public void confirm(String titleData,String msData,String callback){
		AlertDialog.Builder builder = new AlertDialog.Builder(webActivity);
		if(titleData!=null){
			builder.setTitle(titleData);
		}
		if(msData!=null){
			builder.setMessage(msData);
		}
		builder.setPositiveButton(R.string.sure, new LocalDialogCallbackListener(this,callback));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	

	/**
	 * Each button gets its own listener holding its own callback name.
	 */
	public void confirm(String titleData,String msData,String okCallback,String noCallback){
		AlertDialog.Builder builder = new AlertDialog.Builder(webActivity);
		if(titleData!=null){
			builder.setTitle(titleData);
		}
		if(msData!=null){
			builder.setMessage(msData);
		}
		builder.setPositiveButton(R.string.sure,
				new LocalDialogCallbackListener(this,okCallback));
		builder.setNegativeButton(R.string.cancel,
				new LocalDialogCallbackListener(this,noCallback));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	
	/**
	 * Custom labels, falling back to the sure and cancel strings when null.
	 */
	public void confirm(String titleData,String msData,String okData,String noData,String okCallback,String noCallback){
		AlertDialog.Builder builder = new AlertDialog.Builder(webActivity);
		if(titleData!=null){
			builder.setTitle(titleData);
		}
		if(msData!=null){
			builder.setMessage(msData);
		}
		
		builder.setPositiveButton(
				
				okData==null? webActivity.getString(R.string.sure):okData
				, new LocalDialogCallbackListener(this,okCallback));
		builder.setNegativeButton(
				
				noData==null? webActivity.getString(R.string.cancel):noData
				, new LocalDialogCallbackListener(this,noCallback));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
}
