/*
 * Handler that calls putData on the hit-eggs view for message code 0 and ignores every other code.
 */
package com.obvanex.client_ui;

import android.os.Handler;
import android.os.Message;

final class HitEggsHandler extends Handler {
    final LocHitEggs hitEggs;

    HitEggsHandler(LocHitEggs hitEggs) {
        this.hitEggs = hitEggs;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any exception from putData is printed here instead of reaching the looper.
        try {
            switch (msg.what) {
                case 0:
                    hitEggs.putData();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
