/*
 * Encrypts a string with AES in CBC mode and returns the ciphertext as lowercase hex. encryptAes
 * copies its arguments into static fields, builds the key and IV specs from the strings'
 * default-charset bytes and obtains the cipher; encryptBytes then reads those same static fields,
 * so it only works after encryptAes has set them. Because the cipher is requested without padding,
 * padWithSpaces first extends the text to a whole number of 16-byte blocks. Every failure is
 * logged and turns into an empty result.
 */
package com.solsatra.android.gdc.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor
{ 
    
    /**
     * Key spec, IV spec and cipher are static, shared with encryptBytes and replaced on each
     * encryptAes call.
     */
    private static IvParameterSpec ivSpec;
    
    private static SecretKeySpec keySpec;
    
    private static Cipher cipher;
    
    private static String iv = "";
    
    private static String data = "";
    
    private static String key = "";
    
    public static String encryptAes(String dataToEncrypt, String keyToEncrypt, String ivToEncrypt)
    {
        GDCUtil.logDebug("************ toAES ************");
        
        data = dataToEncrypt;
        key = keyToEncrypt;
        iv = ivToEncrypt;
        String ret = "";
        
        // The key's byte length picks AES-128, -192 or -256 (16, 24 or 32 bytes), and the IV must
        // be 16 bytes; any other length makes cipher.init throw inside encryptBytes, which ends up
        // as an empty result here.
        ivSpec = new IvParameterSpec(iv.getBytes());
        keySpec = new SecretKeySpec(key.getBytes(), "AES");

        try
        {
            // If the provider lacks this transformation, the method returns "" before any
            // encryption is attempted.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        }
        catch (NoSuchAlgorithmException e)
        {
            GDCUtil.logDebug("************ toAES: NoSuchAlgorithmException" + e);
            return ret;
        }
        catch (NoSuchPaddingException e)
        {
            GDCUtil.logDebug("************ toAES: NoSuchPaddingException" + e);
            return ret;
        }
        
        try
        {
            // Any exception from encryptBytes, including the one for empty input, is only logged,
            // so ret stays "".
            ret = toHex(encryptBytes(data));
            GDCUtil.logDebug("************ encrypt: finish: result: " + ret);
        }
        catch (Exception e)
        {
            GDCUtil.logDebug("************ toAES: Exception" + e);
        }
        return ret;
    }

    /**
     * Returns null for a null array; otherwise each byte becomes two hex digits, masked with 0xFF
     * so a negative byte such as -1 prints as "ff" and 0x0A prints as "0a".
     */
    public static String toHex(final byte[] buf)
    { 
        String result = null;
        
        if(buf == null)
            return result;
        else
            result = "";
        final int len = buf.length;
        for (int i = 0; i < len; i++)
        {
            if ((buf[i] & 0xFF) < 16)
                result = result + "0" + java.lang.Integer.toHexString(buf[i] & 0xFF);
            else
                result = result + java.lang.Integer.toHexString(buf[i] & 0xFF);
        }
        return result;
    }
    
    public static byte[] encryptBytes(final String text) throws Exception
    {
        // Null or empty input is rejected before the cipher is touched.
        if (text == null || text.length() == 0)
        {
            
            throw new Exception("Empty string");
        }
        byte[] encrypted = null;
        try
        {
            // Re-initialising on every call resets the CBC chain, so each call encrypts with the
            // current key and IV from scratch.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            
            // Padding and this getBytes both use the default charset, so the padded byte count is
            // a multiple of 16, which NoPadding requires.
            encrypted = cipher.doFinal(padWithSpaces(text).getBytes());
        }
        catch (Exception e)
        {
            throw new Exception("[encrypt] " + e.getMessage());
        }
        
        return encrypted;
    }
    
    // pads with spaces to a multiple of the 16-byte block size (a full block if already aligned)
    private static String padWithSpaces(String str)
    {
        final int blockSize = 16;
        // Counts bytes rather than characters; for example 20 bytes gives 16 - (20 % 16) = 12
        // spaces, for 32 bytes in total.
        int padLen = blockSize - (str.getBytes().length % blockSize);
        String padded = str;
        for (int i = 0; i < padLen; ++i)
        {
            padded += " ";
        }
        return padded;
    }
}
