/*
 * Runnable that starts the loadingAnimation of the AppmillAndroidActivity it was given.
 */
package com.obvanex.appmill_m188;

final class StartThreadRunnable implements Runnable{
	final AppmillAndroidActivity activity;

	StartThreadRunnable(AppmillAndroidActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() 
	{	
		activity.loadingAnimation.start();		
	}
}
