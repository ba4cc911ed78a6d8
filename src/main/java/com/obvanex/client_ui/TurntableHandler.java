/*
 * Maps message codes 0 to 7 onto the keys a to h of the turntable's listData. It stores that
 * entry's x in awarded and then passes awarded to putData, printing any exception instead of
 * passing it on.
 */
package com.obvanex.client_ui;

import android.os.Handler;
import android.os.Message;

final class TurntableHandler extends Handler {
    final LocTurntable turntable;

    TurntableHandler(LocTurntable turntable) {
        this.turntable = turntable;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 0:
                    // For example, code 3 reads listData.get("d"). An absent key returns null, and
                    // reading x from it throws NullPointerException, which the catch below prints.
                    this.turntable.awarded = ((TurntableCoordinate) this.turntable.listData.get("a")).x;
                    break;
                case 1:
                    this.turntable.awarded = ((TurntableCoordinate) this.turntable.listData.get("b")).x;

                    break;
                case 2:
                    this.turntable.awarded = ((TurntableCoordinate) this.turntable.listData.get("c")).x;

                    break;
                case 3:
                    this.turntable.awarded = ((TurntableCoordinate) this.turntable.listData.get("d")).x;
                    break;
                case 4:
                    this.turntable.awarded = ((TurntableCoordinate) this.turntable.listData.get("e")).x;

                    break;
                case 5:
                    this.turntable.awarded = ((TurntableCoordinate) this.turntable.listData.get("f")).x;
                    break;
                case 6:
                    this.turntable.awarded = ((TurntableCoordinate) this.turntable.listData.get("g")).x;
                    break;
                case 7:
                    this.turntable.awarded = ((TurntableCoordinate) this.turntable.listData.get("h")).x;
                    break;
                // Any other code leaves awarded at its previous value.
                default:
                    break;
            }
            // Runs after every message, including unknown codes, so putData then receives the old
            // awarded value.
            this.turntable.putData(this.turntable.awarded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
