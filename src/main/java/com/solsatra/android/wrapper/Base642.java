/*
 * Base64 encoder and decoder over char arrays. A static initializer builds a 64-character alphabet
 * and a 128-entry reverse table. encode maps every 3 bytes to 4 characters and fills unused slots
 * with '='. decode strips trailing '=' and reverses the mapping, throwing IllegalArgumentException
 * on bad lengths or characters. decodeIgnoringWhitespace drops spaces, tabs and line breaks before
 * decoding.
 */
package com.solsatra.android.wrapper;

public class Base642 {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final char[] ALPHABET;
    private static final byte[] DECODE_TABLE;

    static {
        int i;
        char c;
        ALPHABET = new char[64];
        c = 65;
        i = 0;
        // Three contiguous code ranges of 26, 26 and 10 characters fill indexes 0 to 61; '+' and
        // '/' then take 62 and 63.
        while (c <= 90) {
            ALPHABET[i] = c++;
            i++;
        }
        c = 97;
        while (c <= 122) {
            ALPHABET[i] = c++;
            i++;
        }
        c = 48;
        while (c <= 57) {
            ALPHABET[i] = c++;
            i++;
        }
        ALPHABET[i] = '+';
        i++;
        ALPHABET[i] = '/';

        // Init Decode Table
        DECODE_TABLE = new byte[128];
        // Every code outside the alphabet, '=' included, maps to -1 so that decode can reject it.
        for (i = 0; i < DECODE_TABLE.length; i++)
            DECODE_TABLE[i] = -1;

        for (i = 0; i < ALPHABET.length; i++)
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
    }

    public static String encodeString(String s) {
        return new String(encode(s.getBytes()));
    }

    public static char[] encode(byte[] in) {
        return encode(in, 0, in.length);
    }

    public static char[] encode(byte[] in, int iOff, int iLen) {
        // oDataLen counts the characters that carry data and oLen the padded length; for 5 bytes,
        // oDataLen is (20 + 2) / 3 = 7 and oLen is 8, so the last slot becomes '='.
        int oDataLen = (iLen * 4 + 2) / 3;
        int oLen = ((iLen + 2) / 3) * 4;

        char[] out = new char[oLen];

        int ip = iOff;
        int iEnd = iOff + iLen;
        int op = 0;
        while (ip < iEnd) {
            int i0 = in[ip++] & 0xff;
            // Bytes past the end read as zero, and the oDataLen test below turns the slots they
            // produce into '='.
            int i1 = ip < iEnd ? in[ip++] & 0xff : 0;
            int i2 = ip < iEnd ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            out[op++] = ALPHABET[o0];
            out[op++] = ALPHABET[o1];
            out[op] = op < oDataLen ? ALPHABET[o2] : '=';
            op++;
            out[op] = op < oDataLen ? ALPHABET[o3] : '=';
            op++;
        }

        return out;
    }

    public static byte[] decode(char[] in) {
        return decode(in, 0, in.length);
    }

    public static byte[] decode(char[] in, int iOff, int iLen) {
        if (iLen % 4 != 0)
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        // Trailing '=' are removed before the output is sized; 8 characters ending in one '='
        // leave iLen 7 and oLen 21 / 4 = 5 bytes.
        while (iLen > 0 && in[iOff + iLen - 1] == '=')
            iLen--;
        int oLen = (iLen * 3) / 4;
        byte[] out = new byte[oLen];
        int ip = iOff;
        int iEnd = iOff + iLen;
        int op = 0;
        while (ip < iEnd) {
            int i0 = in[ip++];
            int i1 = in[ip++];
            // A short final group is completed with 'A', whose table value is 0, so it adds no
            // bits.
            int i2 = ip < iEnd ? in[ip++] : 'A';
            int i3 = ip < iEnd ? in[ip++] : 'A';
            // The 127 bound keeps the table lookup within its 128 entries.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127)
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            int b0 = DECODE_TABLE[i0];
            int b1 = DECODE_TABLE[i1];
            int b2 = DECODE_TABLE[i2];
            int b3 = DECODE_TABLE[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[op++] = (byte) o0;
            // The oLen checks drop the filler bytes produced when the last group was completed.
            if (op < oLen)
                out[op++] = (byte) o1;
            if (op < oLen)
                out[op++] = (byte) o2;
        }

        return out;
    }

    public static byte[] decodeIgnoringWhitespace(String string) {
        char[] buffer = new char[string.length()];
        int counter = 0;
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (' ' == c || '\r' == c || '\n' == c || '\t' == c)
                continue;
            buffer[counter++] = c;
        }
        return decode(buffer, 0, counter);
    }

    public static byte[] decodeString(String s) {
        return decode(s.toCharArray());
    }

}
