/*
 * Dispatches LocalService work by message code: 0 starts a scan, 1 replaces any running
 * ServiceScanTask with a new one, and 2 posts the Notification in obj under the id in arg1.
 */
package com.obvanex.appmill_m188;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ServiceHandler extends Handler{
	final LocalService service;
    
    ServiceHandler(LocalService service) {
        super();

        this.service = service;
    }

	@Override
	public final void handleMessage(Message message) {
		switch(message.what){
		case 0:
			service.startScan();
			break;
		case 1:
			//取消正在执行的网络请求
    		if(service.requestTask != null){
    			// cancel(true) may interrupt the old task's thread; requestTask refers to only the
    			// newest task.
    			service.requestTask.cancel(true);
    			service.requestTask = null;
    		}
			
			service.requestTask = new ServiceScanTask(service);
			service.requestTask.execute(new Void[0]);
			
			Log.i("LocalService", "service is running:" + service.context.getPackageName());

			break;
		case 2:
			int id = message.arg1;
    		Notification notification = (Notification)message.obj;
    		
    		service.notificationManager.notify(id, notification);
			break;
		}
		
	}
}
