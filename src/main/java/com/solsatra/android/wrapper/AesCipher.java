/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding, using a key built once at class load
 * and Base64-decoded on each call. encrypt pads the text with spaces to a 16-character multiple
 * and returns Base64 text; decrypt reverses the Base64 and AES steps.
 */
package com.solsatra.android.wrapper;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static String key = buildKey();

    // Builds the Base64 AES key from a start byte and running offsets.
    private static String buildKey() {
        byte[] data = new byte[]{65, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};
        byte[] fixedPattern = new byte[]{0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, -4, 0, 0};

        for (int i = 1; i < 24; ++i) {
            data[i] = (byte) (data[i - 1] + fixedPattern[i]);
        }

        return new String(data, 0, 24);
    }

    public static String encrypt(String str) {
        byte[] encrypted = null;

        try {
            String padded = padToBlockSize(str);
            SecretKeySpec skeySpec = new SecretKeySpec(Base642.decodeIgnoringWhitespace(key), "ECB");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; decrypt uses 2, Cipher.DECRYPT_MODE.
            cipher.init(1, skeySpec);
            encrypted = cipher.doFinal(padded.getBytes());
        } catch (Exception ignored) {
            ;
        }

        return new String(Base642.encode(encrypted));
    }

    public static String decrypt(String str) {
        byte[] encrypted = null;

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(Base642.decodeIgnoringWhitespace(key), "ECB");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(2, skeySpec);
            encrypted = cipher.doFinal(Base642.decodeIgnoringWhitespace(str));
        } catch (Exception ignored) {
            ;
        }

        // Null means decoding or decryption threw, for example on Base64 input whose length is not
        // a multiple of four. Spaces added by padToBlockSize are still in the returned text.
        return encrypted == null ? null : new String(encrypted);
    }

    public static String padToBlockSize(String str) {
        // For a 20-character string, 16 - 20 % 16 = 12, so 12 spaces are appended to reach 32. At
        // a length that is already a multiple of 16, including 0, the result is 16, which fails
        // the range test, and the string is returned unchanged.
        int howMuch = 16 - str.length() % 16;
        if (howMuch > 0 && howMuch < 16) {
            StringBuffer paddedStr = new StringBuffer(howMuch + str.length());
            paddedStr.insert(0, str);

            for (int paddedKey = 16 - str.length() % 16; paddedKey > 0; --paddedKey) {
                paddedStr.append(" ");
            }

            str = paddedStr.toString();
        }

        return str;
    }
}
