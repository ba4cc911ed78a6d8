/*
 * Background task that checks every 100 ms until the activity reports loading, which
 * setLoading(true) sets as SaveAttributeCallback does. It then loads node data with the given
 * force flag and a null callback.
 */
package com.obvanex.appmill_m188;

final class WaitAndRunRunnable implements Runnable {
	final WebActivity activity;
	final WebPageDataCallback callback;
	final boolean force;
	
	WaitAndRunRunnable(WebActivity webactivity, boolean force) {
		super();
		activity = webactivity;
		this.force = force;
		callback = null;
	}

	@Override
	public final void run() {
        while(!activity.isLoading()){
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.loadNodeData(force, callback);
	}
}
