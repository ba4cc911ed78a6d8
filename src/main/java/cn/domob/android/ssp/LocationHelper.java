package cn.domob.android.ssp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Keeps the device's last known location for the ad request (param "l").
 * 
 * A single network fix is asked for when none is stored or the stored one is old; it arrives
 * later on the main looper through SingleLocationListener, so a request uses what is stored now.
 */
final class LocationHelper {

    // 位置信息的有效期
    private static final long LOCATION_TIMEOUT = 10 * 60 * 1000;

    private static LocationHelper instance = null;

    private Location lastLocation = null;
    private long lastTime = 0;
    private boolean updating = false;

    private LocationHelper() {
    }

    static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Return the stored location, or null when there is none or the permission is missing.
     */
    synchronized Location getLastLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            AdUtil.logWarn(this, "Cannot get location. Permission ACCESS_COARSE_LOCATION is not set.");
            return null;
        }

        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (lastLocation == null) {
                lastLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastLocation != null) {
                    lastTime = lastLocation.getTime();
                }
            }
            if (!updating
                    && (lastLocation == null || System.currentTimeMillis() - lastTime > LOCATION_TIMEOUT)) {
                updating = true;
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0,
                        new SingleLocationListener(this, locationManager),
                        Looper.getMainLooper());
            }
        } catch (Exception e) {
            updating = false;
            AdUtil.logError(this, "Failed to get location.");
            AdUtil.logException(e);
        }

        return lastLocation;
    }

    /**
     * Format a location as "latitude,longitude".
     */
    static String formatLocation(Location location) {
        return location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * Store a location received at the given time.
     */
    static void updateLocation(LocationHelper helper, Location location, long time) {
        synchronized (helper) {
            helper.lastLocation = location;
            helper.lastTime = time;
            helper.updating = false;
        }
    }
}
