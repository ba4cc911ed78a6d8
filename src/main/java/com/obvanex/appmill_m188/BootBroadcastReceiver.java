package com.obvanex.appmill_m188;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.obvanex.appmill.download.NetworkUtil;
import com.obvanex.util.AppConstants;

/**
 * 接收手机开机事件，得到消息后，启动本地服务【找服务，看是否需要开启】。
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// On a null action, calling equals throws a NullPointerException.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (AppConstants.serviceEnabled) {
				// Limited to this package: sibling apps declare the same action.
				Intent serviceAction = new Intent("com.obvanex.appmill.localservice_action");
				serviceAction.setPackage(context.getPackageName());
				context.startService(serviceAction);

			}
		}

		// 网络状态变化时通知本地服务
		else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
			// Like the boot path, this intent is limited to this package; it carries the network
			// state and the package name as extras.
			Intent serviceAction = new Intent();
			serviceAction.setAction("com.obvanex.appmill.localservice_action");
			serviceAction.setPackage(context.getPackageName());
			serviceAction.putExtra("net_work_changed", networkAvailable);
			serviceAction.putExtra("packageName", context.getPackageName());
			// The intent is built on every connectivity change but sent only while the service is
			// enabled.
			if (AppConstants.serviceEnabled) {
				context.startService(serviceAction);
				Log.i("LocalService", "receive network changed.");
			}
		}

	}
}
