/*
 * Timer tick that sends message 1 to the service's handler, so each new scan task is created on
 * the handler's thread.
 */
package com.obvanex.appmill_m188;

import java.util.TimerTask;

final class ServiceHeartbeatTimerTask extends TimerTask{
		final LocalService service;
    
    ServiceHeartbeatTimerTask(LocalService service) {
        super();

        this.service = service;
    }

		//启动一次探测任务
		@Override
		public final void run() {
			service.handler.sendEmptyMessage(1);
		}
	}
