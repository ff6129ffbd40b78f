/*
 * Derives a per-game anonymous user id by hashing a device id plus the game name with Digest and
 * returning the hex encoding of the id text. The DeviceUtils config value picks the mode. Mode 2
 * reuses a value persisted through DataSharingHelper, or builds and stores a time-stamped id. Mode
 * 1 builds a device-based id. Other values hash the game name alone.
 */
package com.solsatra.a.federation;

import com.solsatra.android.gdc.util.AesEncryptor;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DataSharingHelper;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.util.CoreUtils;
import com.solsatra.sdk.crypto.Digest;

import java.io.UnsupportedEncodingException;

/**
 * Anonymous user name generator.
 *
 */
public class FederationUtils {
    /**
     * Converts hex string to letters.
     * @param pHexStr The string.
     * @return The string of letters.
     */
    public static String toLetters(String pHexStr) {
        String aRet = "";
        for (int i = 0; i < 16; i++) {
            if (i < pHexStr.length()) {
                // Maps each of the first 16 characters to 'a' plus its code modulo 25, so '0' (48)
                // gives 'x'; a shorter input gives a shorter result.
                aRet += (char) ((pHexStr.charAt(i) % 25) + 'a');
            }
        }
        return aRet;
    }
    
    public static String createAnonymousName() {
        GDCUtil.logDebug("****************** Federation Utils: CreateAnonymousName() ******************");
        String key = "";

        int hdidfv_update = DeviceUtils.getConfigValue();
        String packageName = DeviceUtils.getPackageName();

        // Drops as many leading characters as the package prefix has, without checking that the
        // prefix matches; a shorter package name throws.
        String gameName = packageName.substring("com.solsatra.android.".length(), packageName.length());

        String keyV1 = gameName + "_fed_anon_name";
        String keyV2 = keyV1 + "_v1";
        String anonymousId;
        
        GDCUtil.logDebug("****************** Federation Utils: hdidfv_update: " + hdidfv_update);
        GDCUtil.logDebug("****************** Federation Utils: packageName: " + packageName);
        GDCUtil.logDebug("****************** Federation Utils: gameName: " + gameName);

        if (hdidfv_update == 2) {
            if (DataSharingHelper.getContext() == null) {
                DataSharingHelper.onResume(GDCUtil.getContext());
            }
            
            // keyV2 is checked before keyV1, and an empty string counts as absent.
            anonymousId = DataSharingHelper.getValue(keyV2);
            if ((anonymousId != null) && (!anonymousId.equals(""))) {
                return anonymousId;
            }

            anonymousId = DataSharingHelper.getValue(keyV1);
            if ((anonymousId != null) && (!anonymousId.equals(""))) {
                return anonymousId;
            }

            key =  GDCUtil.getHdidfv();
        } else if (hdidfv_update == 1) {
            key =  GDCUtil.getHdidfv();
        }

        // Outside modes 1 and 2, key holds only the game name, so the id is the same on every
        // call.
        key +=  gameName;
        
        String id = "";

        Digest.init();
        
        try {
            Digest.update(key, null);
            String shaHashed = Digest.digest();
            shaHashed = shaHashed.substring(0, 16);

            if (hdidfv_update == 2) {
                String token = "android_v2_" + gameName + "_";
                
                // Whole server seconds make mode 2 ids differ over time, as in
                // android_v2_<game>_<seconds>_<16 digest chars>, which is why a stored value is
                // returned first.
                id = CoreUtils.getServerTimeMillis() / 1000L + "";
                id = token + id;
                id = id + "_" + shaHashed;
            } else {
               id = "android_" + shaHashed;
            }

            String retVal = AesEncryptor.toHex(id.getBytes());

            // Mode 2 stores under keyV1 and mode 1 under keyV2; other modes store nothing.
            if (hdidfv_update == 2) {
                DataSharingHelper.setValue(keyV1, retVal);
            }
            
            if (hdidfv_update == 1) {
                DataSharingHelper.setValue(keyV2, retVal);
            }
            
            return retVal;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
