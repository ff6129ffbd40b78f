/*
 * Static helpers for the game runtime: integer bit mixing, little-endian byte packing, XXTEA-style
 * encryption over int words, unicode-escape decoding, URL splitting, logging gated by
 * FeatureFlags.enabled, and a CRM callback that opens ads through GladsAdManager. Encryption runs
 * bytesToInts, then the int cipher, then intsToBytes. An optional trailing length word carries the
 * true byte count. The two unescape methods share the static unescapeBuffer, and
 * getServerTimeMillis reads the static base times.
 */
package com.solsatra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.solsatra.android.gdc.GladsAdManager;
import com.solsatra.android.gdc.util.DebugLog;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.config.FeatureFlags;
import com.solsatra.config.GameConfig;
import com.solsatra.config.IntStatusListener;
import com.solsatra.ads.fatigue.ConfigKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class CoreUtils {
    @Deprecated
    public static int rotateAndXor(int value, int mask) {
        // XORs first and then rotates right, which undoes rotateMix (rotate left, then XOR) for
        // the same key: rotateAndXor(rotateMix(v), mixKey), which is
        // rotateMixWithKey(rotateMix(v)), returns v.
        int temp = value ^ mask;
        int unsignedShiftRight = temp >>> rotateBits;
        int shiftLeft = temp << (32 - rotateBits);
        return shiftLeft | unsignedShiftRight;
    }

    public static int rotateMix(int value) {
        return ( (value << rotateBits) | (value >>> (32 - rotateBits)) ) ^ mixKey;
    }

    public static int rotateMixWithKey(int value) {
        return CoreUtils.rotateAndXor(value, mixKey);
    }

    public static int readIntLe(byte[] buffer, int offset) {
        // Little-endian: the byte at offset is the lowest, so bytes 44 33 22 11 (hex) read as
        // 0x11223344; masking with 0xFF stops negative bytes from sign-extending.
        int b0 = buffer[offset] & 0xFF;
        int b1 = (buffer[offset + 1] & 0xFF) << 8;
        int b2 = (buffer[offset + 2] & 0xFF) << 16;
        int b3 = (buffer[offset + 3] & 0xFF) << 24;
        return b0 | b1 | b2 | b3;
    }

    public static int writeIntLe(byte[] buffer, int offset, int value) {
        // Writes the low byte first, mirroring readIntLe, and returns offset + 4 so writes can be
        // chained along a buffer.
        buffer[offset] = (byte)(value & 0xFF);
        buffer[offset + 1] = (byte)((value >>> 8) & 0xFF);
        buffer[offset + 2] = (byte)((value >>> 16) & 0xFF);
        buffer[offset + 3] = (byte)((value >>> 24) & 0xFF);
        return offset + 4;
    }

    public static int copyBytes(byte[] dest, int offset, byte[] src) {
        // Copies all of src into dest at offset and returns the position just past it; throws if
        // dest is too short.
        CoreUtils.arrayCopy(src, 0, dest, offset, src.length);
        return offset + src.length;
    }

    public static int copyBytesAt(byte[] src, int srcOffset, byte[] dest) {
        // Fills the whole of dest from src starting at srcOffset and returns the next read
        // position in src.
        CoreUtils.arrayCopy(src, srcOffset, dest, 0, dest.length);
        return srcOffset + dest.length;
    }

    public static long getServerTimeMillis() {
        if (GameConfig.testMode) {
            // In test mode the time comes from the monotonic elapsedRealtime clock shifted by
            // serverTimeBase minus elapsedBase, so changes to the device wall clock do not affect
            // it.
            return (SystemClock.elapsedRealtime() + serverTimeBase) - elapsedBase;
        }
        return System.currentTimeMillis();
    }

    public static void logException(Exception exception) {
        // Stack traces are printed only when FeatureFlags.enabled; otherwise the exception is
        // dropped without output.
        if (FeatureFlags.enabled) {
            exception.printStackTrace();
        }
    }

    public static void arrayCopy(Object src, int srcOffset, Object dest, int destOffset, int length) {
        System.arraycopy(src, srcOffset, dest, destOffset, length);
    }

    public static String decodeDoubleEscapedUnicode(String str) {
        // Matches a literal pair of backslashes followed by u and four hex digits, so the text a,
        // two backslashes, u0041, b becomes aAb; substring or parseInt throws if the four digits
        // are missing or not hex.
        int idx = str.indexOf("\\\\u");
        if (idx != -1) {
            unescapeBuffer.setLength(0);
            int prevEnd = 0;

            while (idx != -1) {
                idx += 3;
                char c = (char) Integer.parseInt(str.substring(idx, idx + 4), 16);
                unescapeBuffer.append(str.substring(prevEnd, idx - 3));
                unescapeBuffer.append(c);

                prevEnd = idx + 4;
                // The search restarts at the u just consumed, which cannot match again because a
                // match begins with backslashes, so the loop moves on to the next escape.
                idx = str.indexOf("\\\\u", idx - 1);
            }

            unescapeBuffer.append(str.substring(prevEnd));
            str = unescapeBuffer.toString();
        }

        return str;
    }

    public static void addCallback(IntStatusListener listener) {
        // The list is created on first registration, and a listener already present by equals is
        // not added twice.
        if (listeners == null) {
            listeners = new ArrayList();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void logMessage(String msg, String tag, int level) {
        if (msg != null) {
            // Null messages are dropped; the tag gets the application package name as a prefix, so
            // GDCUtil must already hold a Context.
            String fullTag = GDCUtil.getContext().getPackageName() + ":" + tag;
            DebugLog.logLeveled(level, fullTag, msg);
        }
    }

    public static void checkCondition(boolean condition, String message) {
        // Only logs: a failed condition never throws or stops execution, and nothing happens
        // unless FeatureFlags.enabled.
        if (FeatureFlags.enabled && !condition) {
            String separator = "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!";
            CoreUtils.logInfo(separator);
            CoreUtils.logInfo("ERROR :: " + message);
            CoreUtils.logInfo(separator);
            // A fresh Throwable prints the current call stack, showing where the check failed.
            new Throwable().printStackTrace();
        }
    }

    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceId();
    }

    public static String transformString(String str) {
        return GDCUtil.getConfigValue(str);
    }

    public static String urlEncode(String str) {
        String result = null;
        // Every Java platform must support UTF-8, so the null result on
        // UnsupportedEncodingException is not expected; spaces become plus signs, as in form
        // encoding.
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CoreUtils.logException(e);
        }
        return result;
    }

    public static String getUrlScheme(String url) {
        int schemeEnd = url.indexOf("://");
        if (schemeEnd != -1) {
            return url.substring(0, schemeEnd);
        }
        return null;
    }

    public static String stripScheme(String url) {
        String scheme = getUrlScheme(url);
        // Expects url to contain ://, which both callers check through getUrlScheme first, and
        // returns everything after it.
        return url.substring(scheme.length() + 3);
    }

    public static String getUrlHostPort(String url) {
        String processed = url;
        if (getUrlScheme(processed) != null) {
            processed = stripScheme(processed);
        }
        int slashIndex = processed.indexOf("/");
        String result = "";
        if (slashIndex != -1) {
            result = processed.substring(0, slashIndex);
        } else {
            result = result + processed;
        }
        return result;
    }

    public static String getUrlHost(String url) {
        String hostPort = getUrlHostPort(url);
        // Cuts at the first colon, so h:81 gives h.
        int colonIndex = hostPort.indexOf(":");
        if (colonIndex != -1) {
            return hostPort.substring(0, colonIndex);
        }
        return hostPort;
    }

    public static String getUrlPath(String url) {
        String processed = url;
        if (getUrlScheme(processed) != null) {
            processed = stripScheme(processed);
        }
        int slashIndex = processed.indexOf("/");
        if (slashIndex != -1) {
            return processed.substring(slashIndex);
        }
        return "";
    }

    public static String getUrlPort(String url) {
        String hostPort = getUrlHostPort(url);
        int colonIndex = hostPort.indexOf(":");
        String result = null;
        if (colonIndex != -1) {
            // Returns the text after the first colon, 81 in the example, or null when no port is
            // given.
            result = hostPort.substring(colonIndex + 1, hostPort.length());
        }
        return result;
    }

    public static void handleCrmCallback(boolean callbackSuccess, JSONObject json) {
        String crmAdsLocation = "";
        GDCUtil.logDebug("CHECKPOINT" + "-----" + "CRM_Callback: data: " + json.toString());

        // Stays -1 when the type cannot be read, which falls to the default case; if the type
        // reads but the location does not, crmAdsLocation stays empty.
        int crmActionType = -1;
        try {
            crmActionType = json.getInt(ConfigKeys.crmActionTypeKey);
            crmAdsLocation = json.getString(ConfigKeys.adsLocationKey);
            GDCUtil.logDebug("CHECKPOINT" + "------" + "popupAdsLocation: " + crmAdsLocation + ", type: " + crmActionType + ", success:" + callbackSuccess);
        } catch (Exception e) {
            GDCUtil.logDebug("CHECKPOINT" + "-----" + "CRM_Callback ex " + e.toString());
        }

        switch (crmActionType) {
            case 20:
                try {
                    // Throws when the location is shorter than the section prefix
                    crmAdsLocation.substring("enter_section_".length());
                    if (callbackSuccess) {
                        GDCUtil.logDebug("CHECKPOINT" + "------" + "popupAdsLocation: " + crmAdsLocation + ", type: " + crmActionType + ", success:" + callbackSuccess);
                        // Type 20 shows a banner for the full location, and only when the callback
                        // succeeded.
                        GladsAdManager.showGladsBanner2(crmAdsLocation, 0);
                    }
                } catch (Exception ex) {
                    GDCUtil.logDebug("CHECKPOINT" + "-----" + "CRM_Callback GLADS ex " + ex.toString());
                }
                return;

            case 21:
                if (callbackSuccess) {
                    try {
                        // Cuts the first 14 characters, the length of enter_section_, without
                        // checking that they match, so enter_section_Shop gives Shop; the
                        // interstitial still gets the full location and is skipped when the rest
                        // is Download_Game in any letter case.
                        String location = crmAdsLocation.substring("enter_section_".length());
                        GDCUtil.logDebug("CHECKPOINT" + "--nvccc----" + "popupAdsLocation: " + crmAdsLocation);
                        GDCUtil.logDebug("CHECKPOINT" + "--nvccc----" + "location_inter: " + location);
                        if (!location.equalsIgnoreCase("Download_Game")) {
                            GladsAdManager.showGladsInterstitial2(crmAdsLocation, true);
                        }
                    } catch (Exception ex) {
                        GDCUtil.logDebug("CHECKPOINT" + "-----" + "CRM_Callback GLADS ex " + ex.toString());
                    }
                }
                return;

            default:
                return;
        }
    }

    public static boolean saveFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        CoreUtils.logMessage("Save data to: " + file.getPath(), "GLLib", 3);

        // A missing file is created first; an existing one is rewritten from the start, since
        // FileOutputStream truncates by default.
        if (!file.exists()) {
            CoreUtils.logMessage("File doesn't exist. Creating it.", "GLLib", 3);
            file.createNewFile();
        }

        FileOutputStream fs = new FileOutputStream(file);
        try {
            fs.write(data, 0, data.length);
        } finally {
            fs.close();
        }
        // The result is always true, and failures surface only as IOException.
        return true;
    }

    public static byte[] xxteaEncrypt(byte[] data, String key, boolean withLength) {
        CoreUtils.checkCondition(data != null, "Error. XXTEA data is null!");
        CoreUtils.checkCondition(key != null, "Error. XXTEA key is null!");

        byte[] keyBytes = null;
        // A null or empty key string leaves keyBytes null; getBytes uses the platform default
        // charset.
        if (!"".equals(key) && key != null) {
            keyBytes = key.getBytes();
        }

        return CoreUtils.xxteaEncryptBytes(data, keyBytes, withLength);
    }

    public static byte[] xxteaEncryptBytes(byte[] data, byte[] key, boolean withLength) {
        CoreUtils.checkCondition(data != null, "Error. XXTEA data is null!");
        CoreUtils.checkCondition(key != null, "Error. XXTEA key is null!");

        // Empty input comes back as the same array, unencrypted.
        if (data.length == 0) {
            return data;
        }

        // withLength appends the byte count as an extra word, so 5 bytes pack into two words plus
        // a third word holding 5 and encrypt to 12 bytes; the decrypt side reads that word back to
        // trim the output.
        int[] dataInts = CoreUtils.bytesToInts(data, withLength, null);
        int[] keyInts = CoreUtils.bytesToInts(key, false, null);
        dataInts = CoreUtils.xxteaEncryptInts(dataInts, keyInts);

        // Output is not trimmed here: every word, the length word included, becomes four bytes.
        return CoreUtils.intsToBytes(dataInts, false, null);
    }

    public static SharedPreferences getAppPreferences() {
        Context ctx = GDCUtil.getContext();
        // Mode 0 is Context.MODE_PRIVATE, and the preferences file is named after the app package.
        return ctx.getSharedPreferences(ctx.getPackageName(), 0);
    }

    public static byte[] intsToBytes(int[] data, boolean alloc, byte[] buffer) {
        int numBytes = data.length << 2;

        if (alloc) {
            // With alloc, the last word is read as the real byte count: 3 words holding a count of
            // 5 give the first 5 of 12 bytes, while a negative count or one above words × 4
            // returns null.
            int allocSize = data[data.length - 1];
            if (allocSize > numBytes || allocSize < 0) {
                return null;
            }
            numBytes = allocSize;
        }

        if (buffer == null) {
            // A supplied buffer must hold at least numBytes bytes.
            buffer = new byte[numBytes];
        }

        for (int i = 0; i < numBytes; i++) {
            // Byte i comes from bits 8*(i&3) upward of word i/4, the same little-endian order
            // bytesToInts packs in.
            buffer[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xFF);
        }

        return buffer;
    }

    public static int[] bytesToInts(byte[] data, boolean includeLength, int[] buffer) {
        int intCount;
        // Rounds up to whole words, so 5 bytes need 2 words, and the spare high bytes of the last
        // word stay zero.
        if ((data.length & 3) == 0) {
            intCount = data.length >>> 2;
        } else {
            intCount = (data.length >>> 2) + 1;
        }

        if (includeLength) {
            // includeLength reserves one extra word at the end holding data.length.
            if (buffer == null) {
                buffer = new int[intCount + 1];
            }
            buffer[intCount] = data.length;
        } else if (buffer == null) {
            buffer = new int[intCount];
        }

        for (int i = 0; i < data.length; i++) {
            // Bits are ORed in, so a caller-supplied buffer must start zeroed; bytes 01 02 03 04
            // 05 give the words 0x04030201 and 0x00000005.
            buffer[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) << 3);
        }

        return buffer;
    }

    public static int[] xxteaEncryptInts(int[] data, int[] key) {
        CoreUtils.checkCondition(data != null, "Error. XXTEA data is null!");
        CoreUtils.checkCondition(key != null, "Error. XXTEA key is null!");

        // n is the index of the last word; arrays of fewer than two words come back unchanged.
        int n = data.length - 1;
        if (n >= 1) {
            if (key.length < 4) {
                // Keys shorter than four words are copied into a four-word array padded with
                // zeros, and only words 0 to 3 are ever read, since (p & 3) ^ e stays in that
                // range.
                int[] newKey = new int[4];
                System.arraycopy(key, 0, newKey, 0, key.length);
                key = newKey;
            }

            int y = data[0];
            int z = data[n];
            int sum = 0;
            // The round count shrinks as the data grows: 3 words give 6 + 52/3 = 23 rounds, and 53
            // or more words give 6.
            int count = 6 + 52 / (n + 1);

            do {
                // Adds the constant that xxteaDecryptInts takes away each round; e takes bits 2
                // and 3 of sum to change which key word each position uses.
                sum += -1640531527;
                int e = (sum >>> 2) & 3;

                int p = 0;
                while (p < n) {
                    // Each word is mixed with its right neighbour y and with z, the left neighbour
                    // just updated, across words 0 to n - 1.
                    y = data[p + 1];
                    z = data[p] += ((y ^ sum) + (z ^ key[(p & 3) ^ e])) ^ ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
                    p++;
                }

                // The last word wraps around and takes word 0 as its right neighbour; p equals n
                // here, so the key index uses n.
                y = data[0];
                z = data[n] += ((y ^ sum) + (z ^ key[(p & 3) ^ e])) ^ ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
                count--;
            } while (count > 0);
        }

        return data;
    }

    /**
     * Mirrors xxteaEncrypt: a null or empty key string becomes null key bytes.
     */
    public static byte[] xxteaDecrypt(byte[] data, String key, boolean withLength) {
        CoreUtils.checkCondition(data != null, "Error. XXTEA data is null!");
        CoreUtils.checkCondition(key != null, "Error. XXTEA key is null!");

        byte[] keyBytes = null;
        if (!"".equals(key) && key != null) {
            keyBytes = key.getBytes();
        }

        return CoreUtils.xxteaDecryptBytes(data, keyBytes, withLength);
    }

    public static byte[] xxteaDecryptBytes(byte[] data, byte[] key, boolean withLength) {
        CoreUtils.checkCondition(data != null, "Error. XXTEA data is null!");
        CoreUtils.checkCondition(key != null, "Error. XXTEA key is null!");

        // Unlike the encrypt side, a null data array is returned as null here, so a failed record
        // read passes straight through.
        if (data == null || data.length == 0) {
            return data;
        }

        // No length word is added on input: the ciphertext is taken as whole words, and any
        // trailing partial bytes become one more zero-padded word.
        int[] dataInts = CoreUtils.bytesToInts(data, false, null);
        int[] keyInts = CoreUtils.bytesToInts(key, false, null);
        dataInts = CoreUtils.xxteaDecryptInts(dataInts, keyInts);

        // withLength makes intsToBytes read the last decrypted word as the byte count and trim to
        // it, returning null if that count exceeds the data.
        return CoreUtils.intsToBytes(dataInts, withLength, null);
    }

    public static int[] xxteaDecryptInts(int[] data, int[] key) {
        CoreUtils.checkCondition(data != null, "Error. XXTEA data is null!");
        CoreUtils.checkCondition(key != null, "Error. XXTEA key is null!");

        int n = data.length - 1;
        if (n >= 1) {
            if (key.length < 4) {
                int[] newKey = new int[4];
                System.arraycopy(key, 0, newKey, 0, key.length);
                key = newKey;
            }

            int y = data[0];
            int z = data[n];
            int count = 6 + 52 / (n + 1);

            // sum starts at count times the constant and steps by the constant each round; since
            // the constant is odd, sum first reaches zero after exactly count rounds, which ends
            // the loop.
            int sum = count * -1640531527;
            while (sum != 0) {
                int e = (sum >>> 2) & 3;

                int p = n;
                // Walks from the last word down to word 1, each with its left neighbour z and the
                // already restored right neighbour y; word 0 is handled afterwards, with word n as
                // its left neighbour.
                while (p > 0) {
                    z = data[p - 1];
                    y = data[p] -= ((y ^ sum) + (z ^ key[(p & 3) ^ e])) ^ ((z >>> 5) ^ (y << 2)) + ((z << 4) ^ (y >>> 3));
                    p--;
                }

                z = data[n];
                y = data[0] -= ((y ^ sum) + (z ^ key[(p & 3) ^ e])) ^ ((z >>> 5) ^ (y << 2)) + ((z << 4) ^ (y >>> 3));
                sum -= -1640531527;
            }
        }

        return data;
    }

    public static String decodeUnicodeEscapes(String str) {
        // Single-backslash form of decodeDoubleEscapedUnicode: a backslash, u and four hex digits
        // become one character; with two backslashes in front, the first backslash is kept before
        // the decoded character.
        int idx = str.indexOf("\\u");
        if (idx != -1) {
            unescapeBuffer.setLength(0);
            int prevEnd = 0;

            while (idx != -1) {
                idx += 2;
                char c = (char) Integer.parseInt(str.substring(idx, idx + 4), 16);
                unescapeBuffer.append(str.substring(prevEnd, idx - 2));
                unescapeBuffer.append(c);

                prevEnd = idx + 4;
                idx = str.indexOf("\\u", idx - 1);
            }

            unescapeBuffer.append(str.substring(prevEnd));
            str = unescapeBuffer.toString();
        }

        return str;
    }

    public static void logInfo(String msg) {
        // Uses level 4 and an empty tag, so the logged tag is the package name followed by a
        // colon.
        CoreUtils.logMessage(msg, "", 4);
    }

    private static boolean debugFlag = false;
    public static ArrayList listeners;

    public static final void gcIfEnabled() {
        // Requests a collection only when GameConfig.soundEnabled is set; System.gc is itself only
        // a hint to the runtime.
        if (GameConfig.soundEnabled) {
            System.gc();
        }
    }

    private static int mixKey;
    /**
     * Rotation distance shared by rotateAndXor and rotateMix, which invert each other only while
     * both see the same value.
     */
    private static int rotateBits = 7;
    private static GladsAdManager adManager;
    /**
     * serverTimeBase and elapsedBase are read only by getServerTimeMillis in test mode.
     */
    private static long serverTimeBase;

    private static long elapsedBase;

    /**
     * Scratch buffer shared by both unescape methods, each of which clears it before use.
     */
    private static StringBuffer unescapeBuffer = new StringBuffer();

}
