package com.fenberen.imuapp.sdk;

import android.net.TrafficStats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The device's traffic counters per app UID (bytes received), which Robolectric leaves unsupported:
 * a test sets what the device has counted so far.
 */
@Implements(TrafficStats.class)
public class DeviceTrafficStats extends ShadowTrafficStats {

	private static final Map<Integer, Long> RECEIVED = new ConcurrentHashMap<Integer, Long>();

	public static void setReceived(int uid, long bytes) {
		RECEIVED.put(uid, bytes);
	}

	@Implementation
	protected static long getUidRxBytes(int uid) {
		return RECEIVED.getOrDefault(uid, (long) TrafficStats.UNSUPPORTED);
	}

	@Implementation
	protected static long getUidTxBytes(int uid) {
		return RECEIVED.containsKey(uid) ? 0 : TrafficStats.UNSUPPORTED;
	}
}
