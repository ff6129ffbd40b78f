/*
 * Computes an MD5 digest of a string and returns it as 32 lowercase hex characters. md5 first
 * packs the characters into 16-word blocks with padMessage, which also appends the 0x80 marker and
 * the bit length. coreMd5 then runs four 16-step passes per block through roundF, roundG, roundH
 * and roundI, all built on mix, rotateLeft and addMod32. Finally toHex writes the four chaining
 * values byte by byte. An instance holds no state that changes, so hash simply makes a fresh one
 * for each call.
 */
package com.solsatra.android.gdc.util;

/**
 * MD5 digest of a string, returned as lowercase hex.
 */
public class Md5Hasher 
{

  /**
   * Lookup table for toHex: a nibble value from 0 to 15 indexes its hex character.
   */
  String hexDigits = "0123456789abcdef";
  
  /**
   * Creates a new hasher on every call, so nothing is shared between callers.
   */
  public static String hash(String message)
  {
	  Md5Hasher hasher = new Md5Hasher();
	  return hasher.md5(message);
  }
  
  /**
   * Calculate the MD5 of an array of little-endian words.
   * 
   * @param data
   */
  private String coreMd5(int[] data)
  {
    // Expects a length that is a multiple of 16, as padMessage produces; any other length would
    // make x[i + 15] run past the end of the array.
    int x[] = data;
    
    int i;
    int a = 1732584193;
    int b = -271733879;
    int c = -1732584194;
    int d = 271733878;

    // Chaining values are saved at the start of each block and added back after its 64 steps, so
    // each block builds on the result of the one before.
    int olda;
    int oldb;
    int oldc;
    int oldd;
    
    for (i = 0; i < x.length; i += 16) 
    {
      olda = a;
      oldb = b;
      oldc = c;
      oldd = d;
      // Each step overwrites one of a, d, c, b in turn and passes the other three in rotated
      // order; each pass uses its own word order and shift amounts.
      a = roundF(a, b, c, d, x[i + 0], 7, -680876936);
      d = roundF(d, a, b, c, x[i + 1], 12, -389564586);
      c = roundF(c, d, a, b, x[i + 2], 17, 606105819);
      b = roundF(b, c, d, a, x[i + 3], 22, -1044525330);
      a = roundF(a, b, c, d, x[i + 4], 7, -176418897);
      d = roundF(d, a, b, c, x[i + 5], 12, 1200080426);
      c = roundF(c, d, a, b, x[i + 6], 17, -1473231341);
      b = roundF(b, c, d, a, x[i + 7], 22, -45705983);
      a = roundF(a, b, c, d, x[i + 8], 7, 1770035416);
      d = roundF(d, a, b, c, x[i + 9], 12, -1958414417);
      c = roundF(c, d, a, b, x[i + 10], 17, -42063);
      b = roundF(b, c, d, a, x[i + 11], 22, -1990404162);
      a = roundF(a, b, c, d, x[i + 12], 7, 1804603682);
      d = roundF(d, a, b, c, x[i + 13], 12, -40341101);
      c = roundF(c, d, a, b, x[i + 14], 17, -1502002290);
      b = roundF(b, c, d, a, x[i + 15], 22, 1236535329);

      a = roundG(a, b, c, d, x[i + 1], 5, -165796510);
      d = roundG(d, a, b, c, x[i + 6], 9, -1069501632);
      c = roundG(c, d, a, b, x[i + 11], 14, 643717713);
      b = roundG(b, c, d, a, x[i + 0], 20, -373897302);
      a = roundG(a, b, c, d, x[i + 5], 5, -701558691);
      d = roundG(d, a, b, c, x[i + 10], 9, 38016083);
      c = roundG(c, d, a, b, x[i + 15], 14, -660478335);
      b = roundG(b, c, d, a, x[i + 4], 20, -405537848);
      a = roundG(a, b, c, d, x[i + 9], 5, 568446438);
      d = roundG(d, a, b, c, x[i + 14], 9, -1019803690);
      c = roundG(c, d, a, b, x[i + 3], 14, -187363961);
      b = roundG(b, c, d, a, x[i + 8], 20, 1163531501);
      a = roundG(a, b, c, d, x[i + 13], 5, -1444681467);
      d = roundG(d, a, b, c, x[i + 2], 9, -51403784);
      c = roundG(c, d, a, b, x[i + 7], 14, 1735328473);
      b = roundG(b, c, d, a, x[i + 12], 20, -1926607734);

      a = roundH(a, b, c, d, x[i + 5], 4, -378558);
      d = roundH(d, a, b, c, x[i + 8], 11, -2022574463);
      c = roundH(c, d, a, b, x[i + 11], 16, 1839030562);
      b = roundH(b, c, d, a, x[i + 14], 23, -35309556);
      a = roundH(a, b, c, d, x[i + 1], 4, -1530992060);
      d = roundH(d, a, b, c, x[i + 4], 11, 1272893353);
      c = roundH(c, d, a, b, x[i + 7], 16, -155497632);
      b = roundH(b, c, d, a, x[i + 10], 23, -1094730640);
      a = roundH(a, b, c, d, x[i + 13], 4, 681279174);
      d = roundH(d, a, b, c, x[i + 0], 11, -358537222);
      c = roundH(c, d, a, b, x[i + 3], 16, -722521979);
      b = roundH(b, c, d, a, x[i + 6], 23, 76029189);
      a = roundH(a, b, c, d, x[i + 9], 4, -640364487);
      d = roundH(d, a, b, c, x[i + 12], 11, -421815835);
      c = roundH(c, d, a, b, x[i + 15], 16, 530742520);
      b = roundH(b, c, d, a, x[i + 2], 23, -995338651);

      a = roundI(a, b, c, d, x[i + 0], 6, -198630844);
      d = roundI(d, a, b, c, x[i + 7], 10, 1126891415);
      c = roundI(c, d, a, b, x[i + 14], 15, -1416354905);
      b = roundI(b, c, d, a, x[i + 5], 21, -57434055);
      a = roundI(a, b, c, d, x[i + 12], 6, 1700485571);
      d = roundI(d, a, b, c, x[i + 3], 10, -1894986606);
      c = roundI(c, d, a, b, x[i + 10], 15, -1051523);
      b = roundI(b, c, d, a, x[i + 1], 21, -2054922799);
      a = roundI(a, b, c, d, x[i + 8], 6, 1873313359);
      d = roundI(d, a, b, c, x[i + 15], 10, -30611744);
      c = roundI(c, d, a, b, x[i + 6], 15, -1560198380);
      b = roundI(b, c, d, a, x[i + 13], 21, 1309151649);
      a = roundI(a, b, c, d, x[i + 4], 6, -145523070);
      d = roundI(d, a, b, c, x[i + 11], 10, -1120210379);
      c = roundI(c, d, a, b, x[i + 2], 15, 718787259);
      b = roundI(b, c, d, a, x[i + 9], 21, -343485551);

      a = addMod32(a, olda);
      b = addMod32(b, oldb);
      c = addMod32(c, oldc);
      d = addMod32(d, oldd);
    }
    // Writing a, b, c, d in that order, each low byte first, gives the usual digest byte layout.
    return toHex(a) + toHex(b) + toHex(c) + toHex(d);
  }

  /**
   * Add integers, wrapping at 2^32.
   */
  private int addMod32(int a, int b) {
    // Adds the low 16-bit halves and the high halves separately and carries bit 16 of the low sum
    // into the high sum. The final shift by 16 drops anything above bit 31, so the result is the
    // sum wrapped to 32 bits.
    int lsw = (a & 0xFFFF) + (b & 0xFFFF);
    int msw = (a >> 16) + (b >> 16) + (lsw >> 16);
    return (msw << 16) | (lsw & 0xFFFF);
  }

  /**
   * Bitwise rotate a 32-bit number to the left.
   */
  private int rotateLeft(int num, int cnt) 
  {
    // The unsigned >>> brings the top cnt bits into the low end without sign fill; every call here
    // passes a cnt between 4 and 23.
    return (num << cnt) | (num >>> (32 - cnt));
  }

  /**
   * Common step shared by the four round functions below.
   */
  private int mix(int a, int b, int c, int x, int s, int t) 
  {
    // Called as mix(f, a, b, x, s, t): adds the round value f, the current a, the message word x
    // and the constant t, rotates the sum by s and adds b, giving the value that replaces a.
    return addMod32(rotateLeft(addMod32(addMod32(b, a), addMod32(x, t)), s), c);
  }

  private int roundF(int a, int b, int c, int d, int x, int s, int t) {
    return mix((b & c) | ((~b) & d), a, b, x, s, t);
  }

  private int roundG(int a, int b, int c, int d, int x, int s, int t) {
    return mix((b & d) | (c & (~d)), a, b, x, s, t);
  }

  private int roundH(int a, int b, int c, int d, int x, int s, int t) {
    return mix(b ^ c ^ d, a, b, x, s, t);
  }

  private int roundI(int a, int b, int c, int d, int x, int s, int t) {
    return mix(c ^ (b | (~d)), a, b, x, s, t);
  }

  /**
   * Calculate the MD5 of a String
   * 
   * @param byteData
   */
  public String md5(String byteData)
  {
    return coreMd5(padMessage(byteData));
  }

  /**
   * Pad a string with its bit length as per the MD5 spec
   * 
   * @param byteData
   */
  private int[] padMessage(String byteData) {
    int i;

    // Pack the characters into little-endian words
    int[] buf = new int[(((byteData.length() + 8) >> 6) + 1) * 16];
    // The buffer holds ((length + 8) >> 6) + 1 blocks of 16 words, which leaves room for the
    // marker and the length: 3 characters give 1 block and 56 give 2. This loop clears every word
    // before characters are ORed in.
    for (i = 0; i < buf.length; i++) {
      buf[i] = 0;
    }
    for (i = 0; i < byteData.length(); i++) {
      // Character i goes into byte i % 4 of word i / 4, low byte first; for "abc", word 0 becomes
      // 0x00636261.
      buf[i >> 2] |= byteData.charAt(i) << ((i % 4) * 8);
    }

    // Append the 0x80 padding byte
    buf[i >> 2] |= 0x80 << ((i % 4) * 8);

    // Message length in bits
    buf[buf.length - 2] = byteData.length() * 8; 

    // After the loop i equals the length, so the 0x80 marker lands in the byte right after the
    // last character. The bit length goes into the second-to-last word, so "abc" sets buf[14] to
    // 24, and the last word stays zero.
    return buf;
  }
  
  /**
   * Emits the bytes of the value from lowest to highest, high nibble before low nibble, so
   * 0x01234567 becomes "67452301".
   */
  private String toHex(int intToConvert) 
  {
	  String ret = "";
	  
	  for ( int i = 0; i <= 3; i ++ )
	  {
		  ret += hexDigits.charAt( (intToConvert >> (( i * 8) + 4)) & 0x0F );
		  ret += hexDigits.charAt( (intToConvert >> (i * 8)) & 0x0F );
	  }
	  
	  return ret;
  }
}
