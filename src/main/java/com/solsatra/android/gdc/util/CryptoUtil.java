/*
 * Byte helpers for the billing SMS payload: fromHex turns a hex key text into bytes, and encrypt
 * runs the payload through the app's XXTEA cipher (CoreUtils) with that key, without a length
 * word.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.util.CoreUtils;

public class CryptoUtil {

    public static byte[] fromHex(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return CoreUtils.xxteaEncryptBytes(data, key, false);
    }
}
