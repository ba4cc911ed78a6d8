/*
 * Takes the first location fix it receives, hands it with the current wall-clock time to
 * LocationHelper.updateLocation for its owning helper, then unregisters itself from the
 * LocationManager. Provider and status callbacks do nothing.
 */
package cn.domob.android.ssp;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * A LocationListener for getting a single device location update.
 * 
 * 
 */
final class SingleLocationListener implements LocationListener {
    protected LocationManager locationManager;
    final LocationHelper owner;

    SingleLocationListener(LocationHelper locationHelper,
            LocationManager locationManager) {
        this.owner = locationHelper;
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        AdUtil.logVerbose(DeviceInfo.class.getSimpleName(), "onLocationChanged");
        LocationHelper.updateLocation(this.owner, location,
                System.currentTimeMillis());
        // Removing the listener inside the callback makes it one-shot, so later fixes never reach
        // updateLocation through this instance.
        locationManager.removeUpdates(this);
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
