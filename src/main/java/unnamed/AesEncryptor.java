/*
 * Encrypts a string with AES in CBC mode without cipher padding, after padding the text with
 * spaces to a 16-byte boundary, and returns the ciphertext as lowercase hex. encryptAes builds the
 * key, IV and cipher into static fields that encrypt then reads, so encrypt depends on that setup
 * having run, and all callers share this state. Any failure is logged and gives an empty string.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor
{

    private static Cipher cipher;
    private static IvParameterSpec ivSpec;
    private static SecretKeySpec keySpec;
    private static String ivText = "";
    private static String plainText = "";
    private static String keyText = "";

    private static String padToBlock(String input)
    {
        String s = input;
        // The space count comes from the byte length, because the cipher works on bytes. It is
        // always 1 to 16: a 5-byte input gets 11 spaces, and a 16-byte input gets a whole extra
        // block of 16.
        int len = 16 - input.getBytes().length % 16;
        for (int i = 0; i < len; i++) {
            s += " ";
        }
        return s;
    }

    public static String encryptAes(String plain, String keyClear,
            String ivClear)
    {
        String result = "";
        GdcUtil.logInfo("************ toAES ************");
        plainText = plain;
        keyText = keyClear;
        ivText = ivClear;
        // Key and IV lengths are not checked here; a key other than 16, 24 or 32 bytes, or an IV
        // other than 16 bytes, fails later in cipher.init and ends as a logged empty result.
        ivSpec = new IvParameterSpec(ivText.getBytes());
        keySpec = new SecretKeySpec(keyText.getBytes(), "AES");
        try
        {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e)
        {
            GdcUtil.logInfo("************ toAES: NoSuchAlgorithmException" + e);
            return result;
        } catch (NoSuchPaddingException e)
        {
            GdcUtil.logInfo("************ toAES: NoSuchPaddingException" + e);
            return result;
        }

        try
        {
            // A null or empty plain text makes encrypt throw, so the result stays the empty
            // string.
            result = toHex(encrypt(plainText));
            GdcUtil.logInfo("************ encrypt: finish: result: " + result);
        } catch (Exception e)
        {
            GdcUtil.logInfo("************ toAES: Exception" + e);
        }
        return result;
    }

    public static String toHex(byte[] buf)
    {
        String result;
        if (buf == null)
        {
            result = null;
        } else
        {
            result = "";
            int len = buf.length;
            for (int i = 0; i < len; i++)
            {
                // Masking with 0xFF turns the signed byte into 0 to 255, and values below 16 get a
                // leading zero so every byte prints as two characters, e.g. 0x0A gives "0a".
                if ((buf[i] & 0xFF) < 16)
                {
                    result += "0" + Integer.toHexString(buf[i] & 0xFF);
                } else
                {
                    result += Integer.toHexString(buf[i] & 0xFF);
                }
            }
        }
        return result;
    }

    public static byte[] encrypt(String s) throws Exception
    {
        if (s == null || s.length() == 0)
            throw new Exception("Empty string");
        byte[] encrypted = null;
        try
        {
            // Mode 1 is Cipher.ENCRYPT_MODE; init runs on every call, so each encryption starts
            // from the stored IV.
            cipher.init(1, keySpec, ivSpec);
            encrypted = cipher.doFinal(padToBlock(s).getBytes());
        } catch (Exception e)
        {
            // Any init or cipher failure is wrapped in a plain Exception with its message
            // prefixed.
            throw new Exception("[encrypt] " + e.getMessage());
        }
        return encrypted;
    }

}
