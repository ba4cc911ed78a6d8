/*
 * Timer task that hands a ShowPageRunnable to the reader's UI thread, because views may only be
 * changed there.
 */
package com.obvanex.appmill_m188;

import java.util.TimerTask;

final class ShowPageTimerTask extends TimerTask{
	final ebookReader reader;
    
    ShowPageTimerTask(ebookReader reader) {
        super();
        this.reader = reader;
    }

	@Override
	public final void run() {
		reader.runOnUiThread(new ShowPageRunnable(this));
	}
}
