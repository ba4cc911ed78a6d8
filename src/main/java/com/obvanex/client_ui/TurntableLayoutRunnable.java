/*
 * Runnable that rebuilds the turntable screen in the shared static container. It empties the
 * container, then stacks the header, wheel, score row and description with RelativeLayout rules,
 * and requests a redraw.
 */
package com.obvanex.client_ui;

import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

/**
 * 主容器设置view
 *
 */
final class TurntableLayoutRunnable implements Runnable{
	final LocTurntable turntable;
	
	TurntableLayoutRunnable(LocTurntable turntable){
		this.turntable = turntable;
	}
	
	@Override
	public final void run() {
		if(LocTurntable.rl != null){
			LocTurntable.rl.removeAllViews(); 
		}
		//设置标题
		RelativeLayout.LayoutParams hearderPs = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hearderPs.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		hearderPs.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
		// The top margin is a tenth of turntableTop: 300 gives 30px.
		hearderPs.setMargins(0, turntable.turntableTop / 10, 0, 0);
		LocTurntable.rl.addView(turntable.getTurntableHeader(),hearderPs);
		//转盘图
		RelativeLayout.LayoutParams turntableBovwPs = new RelativeLayout.LayoutParams(turntable.turntablewidht, turntable.turntableheight);
		// The BELOW rules here point at sibling ids 10, 11 and 12. Each rule only takes effect
		// when a view with that id is in the container.
		turntableBovwPs.addRule(RelativeLayout.BELOW, 10);
		// The wheel has equal left and right margins of turntableLeft on each side.
		turntableBovwPs.setMargins(turntable.turntableLeft, turntable.turntableTop / 10, turntable.turntableLeft, 0);
		LocTurntable.rl.addView(turntable.getTurntableBg(),turntableBovwPs);
		//积分和抽奖次数
		RelativeLayout.LayoutParams intgralPs = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		intgralPs.addRule(RelativeLayout.BELOW, 11);
		// The score row is indented from the left by DescribeWidht.
		intgralPs.setMargins(turntable.DescribeWidht, 0, 0, 0);
		LocTurntable.rl.addView(turntable.getTurntableIntegralLay(),intgralPs);
		//抽奖说明
		RelativeLayout.LayoutParams describePs = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		describePs.addRule(RelativeLayout.BELOW, 12);
		describePs.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
		describePs.setMargins(0, 5, 0, 0);
		LocTurntable.rl.addView(turntable.getTurntableDescribeBg(),describePs);
		// postInvalidate schedules the redraw, and can also be called off the UI thread.
		LocTurntable.rl.postInvalidate();
	}
}
