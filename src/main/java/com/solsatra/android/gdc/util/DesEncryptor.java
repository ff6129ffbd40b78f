/*
 * Encrypts UTF-8 text with DES in ECB mode and PKCS5 padding, then returns the ciphertext as
 * single-line Base64. Security and encoding errors are rethrown as unchecked RuntimeExceptions, so
 * callers receive either a result or an exception, never null.
 */
package com.solsatra.android.gdc.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor {

    public static String encryptDes(String plainText, String key) {

        try {

            // DESKeySpec uses the first 8 bytes of the key; a key shorter than 8 bytes throws
            // InvalidKeyException, which becomes a RuntimeException.
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret( new DESKeySpec( key.getBytes() ) );
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return encodeBase64(cipher.doFinal(plainText.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encodeBase64(byte[] data) {

         // NO_WRAP already omits line breaks; trim strips any remaining surrounding whitespace.
         return Base64.encodeToString(data, Base64.NO_WRAP).trim();
    }
}
