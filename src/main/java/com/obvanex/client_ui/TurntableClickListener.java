/*
 * Click listener that starts a lottery spin only while the wheel accepts clicks and the play count
 * is positive. It clears the flag first, so later taps are ignored until the flag is set again.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 开始转盘事件
 *
 */
final class TurntableClickListener implements OnClickListener{
		
		final LocTurntable turntable;
		
		TurntableClickListener(LocTurntable turntable){
			this.turntable = turntable;
		}
		@Override
		public final void onClick(View v) {
			int integral = turntable.getplayTnumberCount();
			if(turntable.bClickPanView && integral > 0){
				turntable.bClickPanView = false;
				turntable.testLottery();
			}
		}
}
