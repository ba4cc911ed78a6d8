package com.obvanex.client_ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that applies hit-eggs data when it receives message 0.
 */
final class HitEggsHandler extends Handler {
    final LocHitEggs hitEggs;

    HitEggsHandler(LocHitEggs paramLocHitEggs) {
        hitEggs = paramLocHitEggs;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        // Errors are printed instead of rethrown, so a bad update does not crash the thread.
        try {
            switch (paramMessage.what) {
                case 0:
                    hitEggs.putData();
                    break;
                default:
                    break;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
