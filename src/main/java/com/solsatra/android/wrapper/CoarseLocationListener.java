/*
 * Keeps the shared location fields of DeviceUtils in step with Android location callbacks. Each
 * callback sets locationStatus: 0 when a fix or provider is available, 1 when the provider is
 * disabled, and 2 when it is out of service or temporarily unavailable. It then either copies
 * latitude, longitude, accuracy and fix age from a Location or calls clearLocation. The listener
 * holds no state of its own; DeviceUtils.locationManager must be set before onProviderEnabled
 * runs.
 */
package com.solsatra.android.wrapper;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.solsatra.android.gdc.util.DebugLog;

final class CoarseLocationListener implements LocationListener {

    CoarseLocationListener() {
    }

    @Override
    public void onLocationChanged(Location location) {
        DebugLog.log("Utils", "onLocationChanged");
        DeviceUtils.locationStatus = 0;
        if (location != null) {
            DeviceUtils.latitude = location.getLatitude();
            DeviceUtils.longitude = location.getLongitude();
            DeviceUtils.accuracy = location.getAccuracy();
            // The age is the difference in milliseconds between now and the fix time, stored as a
            // String.
            DeviceUtils.locationAge = String.valueOf(System.currentTimeMillis() - location.getTime());
            DebugLog.log("Utils", "location.getLatitude()=" + location.getLatitude());
            DebugLog.log("Utils", "location.getLongitude()=" + location.getLongitude());
            DebugLog.log("Utils", "location.getAccuracy()=" + location.getAccuracy());
            return;
        }
        DeviceUtils.clearLocation();
    }

    @Override
    public void onProviderDisabled(String s) {
        DebugLog.log("Utils", "onProviderDisabled");
        DeviceUtils.locationStatus = 1;
        DeviceUtils.clearLocation();
    }

    @Override
    public void onProviderEnabled(String s) {
        DebugLog.log("Utils", "onProviderEnabled");
        DeviceUtils.locationStatus = 0;
        // With no new fix passed in, the last known fix from the network provider stands in; if
        // there is none, the location is cleared.
        Location location = DeviceUtils.locationManager.getLastKnownLocation("network");
        if (location != null) {
            DeviceUtils.latitude = location.getLatitude();
            DeviceUtils.longitude = location.getLongitude();
            DeviceUtils.accuracy = location.getAccuracy();
            DeviceUtils.locationAge = String.valueOf(System.currentTimeMillis() - location.getTime());
            DebugLog.log("Utils", "m_coarseLocation.getLatitude()=" + DeviceUtils.latitude);
            DebugLog.log("Utils", "m_coarseLocation.getLongitude()=" + DeviceUtils.longitude);
            DebugLog.log("Utils", "m_coarseLocation.getAccuracy()=" + DeviceUtils.accuracy);
            DebugLog.log("Utils", "m_coarseLocation.getTime()=" + DeviceUtils.locationAge);
            return;
        }
        DeviceUtils.clearLocation();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        DebugLog.log("Utils", "onStatusChanged");
        // Status values 0 and 1 are LocationProvider.OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE,
        // which clear the location; any other value, such as AVAILABLE, keeps it and sets status
        // 0.
        if (i != 0 && i != 1) {
            DeviceUtils.locationStatus = 0;
            return;
        }
        DeviceUtils.locationStatus = 2;
        DeviceUtils.clearLocation();
    }
}
