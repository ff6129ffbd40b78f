/*
 * Requests the coarse-location permission through DeviceUtils. If hasLocationPermission is still
 * false afterwards, it sets locationStatus to 3; otherwise it sets locationEnabled and starts the
 * lookup with getUserLocation.
 */
package com.solsatra.android.wrapper;

import com.solsatra.android.gdc.util.DebugLog;

final class CoarseLocationPermissionTask implements Runnable {

    CoarseLocationPermissionTask() {
    }

    @Override
    public void run() {
        DeviceUtils.enablePermission("android.permission.ACCESS_COARSE_LOCATION");
        DebugLog.log("Permission", "Result check location:" + DeviceUtils.hasLocationPermission);
        if (!DeviceUtils.hasLocationPermission) {
            DeviceUtils.locationStatus = 3;
            return;
        }
        DeviceUtils.locationEnabled = true;
        DeviceUtils.getUserLocation();
    }
}
