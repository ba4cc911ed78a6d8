/*
 * Exposes the payment request data and result callbacks to the page shown in WebViewActivity,
 * whose init registers it under the name "partner4java". The getters read fields of the activity's
 * payRequest and return null when none was passed in. processPay parses a JSON result from the
 * page and branches on its Result value: 0 reports success back to the page, 1 sends an SMS, 2
 * starts a card-coupon payment through PayAction with request code 199, and any other value passes
 * an error id and description back. WebView calls are posted to activity.mHandler, and outcomes
 * that end the flow set a result code on the activity and finish it.
 */
package com.fenberen.imuapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.chinatelecom.bestpayclientlite.jar.OrderInfo;
import com.chinatelecom.bestpayclientlite.jar.PayAction;
import com.fenberen.imuapp.utils.ParseUtil;

import org.json.JSONObject;

/**
 * js调用java定义的接口
 */
final class JavascriptInterface {
	/**
	 * The activity whose fields (payRequest, mHandler, webView, progressBar, mMobileNumber) the
	 * methods below read and write.
	 */
	final WebViewActivity activity;

	JavascriptInterface(WebViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * 取消按钮，取消订购
	 */
	public final void cancelThis() {
		// Result code 2 marks a cancel from the page, with no Intent data attached.
		activity.setResult(2);
		activity.finish();
	}

	/**
	 * 确定按钮，成功订购
	 * 
	 * @param mResult
	 */
	public final void closeSuccess(int mResult) {
		Intent intent = new Intent();
		// The number saved by processPay is attached only when non-empty, so the caller gets no
		// MobileNumber extra if the page never sent one; the result code is the page's value
		// passed through unchanged.
		if (activity.mMobileNumber != null && activity.mMobileNumber.length() > 0) {
			intent.putExtra("MobileNumber", activity.mMobileNumber);
		}
		activity.setResult(mResult, intent);
		activity.finish();
	}

	/**
	 * 获取CP ID
	 */
	public final String getCpId() {
		// Each getter returns null when the activity was started without a payRequest extra.
		if (activity.payRequest != null) {
			return activity.payRequest.getCpId();
		}
		return null;
	}

	/**
	 * 获取IMSI号
	 */
	public final String getImsi() {
		// Any exception from the getIdentifiedData().getData() chain is logged, and null is
		// returned.
		try {
			if (activity.payRequest != null) {
				return activity.payRequest.getIdentifiedData().getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取IMSI类型
	 */
	public final String getImsiType() {
		try {
			if (activity.payRequest != null) {
				// Concatenating with "" turns the data type into a string, so a type of 1 comes
				// back as "1".
				return activity.payRequest.getIdentifiedData().getDataType() + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取手机号
	 */
	public final String getMobileNum() {
		if (activity.payRequest != null) {
			return activity.payRequest.getMobileNum();
		}
		return null;
	}

	/**
	 * 获取支付类型
	 */
	public final String getOperate() {
		if (activity.payRequest != null) {
			return activity.payRequest.getOperate();
		}
		return null;
	}

	/**
	 * 获取订单ID
	 */
	public final String getOrderId() {
		if (activity.payRequest != null) {
			return activity.payRequest.getOrderId();
		}
		return null;
	}

	/**
	 * 获取产品 ID
	 */
	public final String getProductId() {
		if (activity.payRequest != null) {
			return activity.payRequest.getProductId();
		}
		return null;
	}

	/**
	 * 获取签名信息
	 */
	public final String getSig() {
		if (activity.payRequest != null) {
			return activity.payRequest.getSig();
		}
		return null;
	}

	/**
	 * 获取歌名/描述
	 */
	public final String getSongDescription() {
		if (activity.payRequest != null) {
			return activity.payRequest.getSongDescription();
		}
		return null;
	}

	/**
	 * 获取歌曲ID
	 */
	public final String getSongId() {
		if (activity.payRequest != null) {
			return activity.payRequest.getSongId();
		}
		return null;
	}

	/**
	 * 获取时间戳
	 */
	public final String getTimestamp() {
		if (activity.payRequest != null) {
			return activity.payRequest.getTimestamp();
		}
		return null;
	}

	/**
	 * 隐藏进度条
	 */
	public final void hideProgressBar() {
		// The new thread only posts to mHandler; the visibility change runs on the thread that
		// created the activity, where mHandler was built.
		new Thread() {
			public void run() {
				activity.mHandler.post(new Runnable() {
					public void run() {
						// 隐藏进度条
						if (activity.progressBar != null) {
							activity.progressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 订购
	 * 
	 * @param mJsonString
	 */
	public final void processPay(String mJsonString) {
		try {
			JSONObject mJSONObject = new JSONObject(mJsonString);
			// -1 is the default, so a missing Result falls through to the error branch.
			int mResult = -1;
			try {
				if (!mJSONObject.isNull("Result")) {
					// A non-numeric value such as "abc" throws NumberFormatException, which is
					// caught just below and leaves mResult at -1.
					mResult = Integer.valueOf(mJSONObject.getString("Result"));// 支付结果，0：成功，1：短信支付，2：卡券支付，其它：错误
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String mNote = "";
			if (!mJSONObject.isNull("Note")) {
				mNote = mJSONObject.getString("Note");
			}
			// 用户输入的手机号
			String mMobileNumber = "";
			if (!mJSONObject.isNull("MobileNumber")) {
				mMobileNumber = mJSONObject.getString("MobileNumber");
			}

			if (mNote != null && mNote.length() > 0) {
				Toast.makeText(activity.mActivity, mNote, Toast.LENGTH_LONG).show();
			}
			// 保存手机号
			if (mMobileNumber != null && mMobileNumber.length() > 0) {
				// Kept for closeSuccess; an empty value leaves any earlier number in place.
				activity.mMobileNumber = mMobileNumber;
			}
			// 订购
			if (mResult == 0) {// 成功
				activity.mHandler.post(new Runnable() {
					public void run() {
						// 成功, 返回0
						if (activity.webView != null) {
							activity.webView.loadUrl("javascript:forwardSuccess(0,'')");
						}
					}
				});
			} else if (mResult == 1) {// 短信支付
				// 获得短信目标号码和内容
				String mSmsDestination = mJSONObject.getString("SmsDestination");
				// getString throws JSONException when SmsDestination or SmsContent is missing; the
				// outer catch then sets result 4 and finishes.
				String mSmsContent = mJSONObject.getString("SmsContent");
				try {
					// A null service centre address makes SmsManager use its default one.
					activity.sendSMS(mSmsDestination, null, mSmsContent);

					activity.mHandler.post(new Runnable() {
						public void run() {
							// 短信已发送, 返回1
							if (activity.webView != null) {
								// Code 1 is sent as soon as sendTextMessage returns, not when
								// delivery is confirmed.
								activity.webView.loadUrl("javascript:forwardSuccess(1,'')");
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();

					activity.mHandler.post(new Runnable() {
						public void run() {
							// 短信发送失败, 返回4
							if (activity.webView != null) {
								activity.webView.loadUrl("javascript:forwardSuccess(" + 4 + ",'')");
							}
						}
					});
				}

			} else if (mResult == 2) {// 卡券支付
				// 获取卡劵orderInfo
				OrderInfo mOrderInfo = ParseUtil.parseOrderInfo(mJSONObject);
				// A null OrderInfo from ParseUtil means the JSON could not be turned into an
				// order; the activity finishes with result 4.
				if (mOrderInfo != null) {
					PayAction mPayAction = new PayAction();

					// payLiteResId is 0 when the launching Intent had no such extra, so zero or
					// less is treated as the plugin being absent.
					if (activity.payLiteResId <= 0) {
						Toast.makeText(activity.mActivity, "未导入翼支付插件apk，无法使用翼支付功能。", Toast.LENGTH_SHORT)
								.show();
						// 订购失败
						Intent data = new Intent();
						activity.setResult(4, data);
						activity.finish();
						return;
					} else {
						// 调用翼支付方法
						Intent mIntent = mPayAction.getIntent(mOrderInfo, activity.payLiteResId, activity.mActivity);
						// The plugin's outcome comes back through WebViewActivity.onActivityResult
						// under request code 199; if getIntent returns null, nothing is started
						// and the page stays open.
						if (mIntent != null) {
							// 开始订购
							activity.startActivityForResult(mIntent, 199);
						}
					}

				} else {
					Toast.makeText(activity.mActivity, "数据解析有误，支付失败！", Toast.LENGTH_SHORT).show();
					// 订购失败
					Intent data = new Intent();
					activity.setResult(4, data);
					activity.finish();
				}

			} else {// 其它错误
				int exId = 0;// 出错Id
				if (!mJSONObject.isNull("exId")) {
					// A non-numeric exId throws NumberFormatException, which reaches the outer
					// catch and ends the activity with result 4.
					exId = Integer.valueOf(mJSONObject.getString("exId"));
				}
				String exDesc = "";// 出错描述
				if (!mJSONObject.isNull("exDesc")) {
					exDesc = mJSONObject.getString("exDesc");
				}

				// 转义描述，使其作为JS字符串字面量安全
				final String safeDesc = exDesc.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
						.replace("\r", "\\r");
				// Final copies let the anonymous Runnable capture the values.
				final int errorId = exId;
				activity.mHandler.post(new Runnable() {
					public void run() {
						// 返回出错Id和描述
						if (activity.webView != null) {
							// Example: exId 7 and exDesc bad 'x' produce
							// javascript:forwardSuccess(7,'bad \'x\''), so the quotes stay inside
							// the JS string.
							activity.webView.loadUrl("javascript:forwardSuccess(" + errorId + ",'" + safeDesc + "')");
						}
					}
				});
			}
		} catch (Exception e) {
			// Any JSON parse or field error ends the activity with result 4 and no data Intent.
			e.printStackTrace();
			// 订购失败
			activity.setResult(4);
			activity.finish();
		}
	}

	/**
	 * 显示进度条
	 */
	public final void showProgressBar() {
		// Same thread-then-post pattern as hideProgressBar.
		new Thread() {
			public void run() {
				activity.mHandler.post(new Runnable() {
					public void run() {
						// 显示进度条
						if (activity.progressBar != null) {
							activity.progressBar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param showText
	 */
	public final void webPrint(String showText) {
		try {
			// Any exception from building or showing the toast is logged and ignored.
			Toast.makeText(activity.mActivity, showText, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
