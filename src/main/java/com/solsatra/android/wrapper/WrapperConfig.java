package com.solsatra.android.wrapper;

/**
 * Build settings of the wrapper. configValue is the HDIDFV update mode read through
 * DeviceUtils.getConfigValue by FederationUtils.createAnonymousName: 0 = id from the game name
 * only, 1 = id from the device HDIDFV, 2 = stored, time-stamped id shared through DataSharingHelper.
 * Mode 2 is set: it is the one that keeps an id per install even where no HDIDFV can be made.
 */
public class WrapperConfig
{
    public static int configValue = 2;
}
