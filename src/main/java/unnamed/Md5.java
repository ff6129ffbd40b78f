/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters. toWords packs the characters
 * into little-endian 32-bit words with the end marker and bit length, digest runs the four groups
 * of sixteen steps over each 16-word block, and wordToHex prints each state word lowest byte
 * first. Each char is packed as one byte, so the result equals the MD5 of the string's Latin-1
 * bytes only when every char is at most 0xFF. The static hash builds a fresh instance for each
 * call.
 */
package unnamed;

public class Md5 {
	
	/**
	 * Indexed by a 4-bit nibble value to get its hex digit.
	 */
	String hexChars = "0123456789abcdef";
	
	/*
	 * These functions implement the four basic operations the algorithm uses.
	 */
	


	private int safeAdd(int x, int y) {
		// Adds the low and high 16-bit halves separately and carries between them, which gives the
		// same result as int addition wrapping modulo 2^32; e.g. safeAdd(0xFFFF, 1) carries into
		// the high half and gives 0x10000.
		var lsw = (x & 0xFFFF) + (y & 0xFFFF);
		var msw = (x >> 16) + (y >> 16) + (lsw >> 16);
		return (msw << 16) | (lsw & 0xFFFF);
	}

	private int md5Step(int a, int f, int b, int x, int s, int t) {
	    // One MD5 step: b plus (a + f + x + t) rotated left by s, with every addition wrapping.
	    return safeAdd(rotateLeft(safeAdd(safeAdd(f, a), safeAdd(x, t)), s), b);
	}

	private int ffRound(int a, int b, int c, int d, int x, int s, int t) {
	    // For each bit, takes c where b is set and d where it is clear.
	    return md5Step(a, (b & c) | (~b & d), b, x, s, t);
	}

	/*
	 * Convert a little-endian word to a hex string.
	 */

	private String wordToHex(int value) {
		String result = "";
	    for (var j = 0; j <= 3; j++) {
	    	// Prints byte j as high nibble then low nibble, starting from the lowest byte, so
	    	// 0x01234567 becomes "67452301".
	    	result = result + hexChars.charAt((value >> (j * 8 + 4)) & 0x0F) + hexChars.charAt((value >> (j * 8)) & 0x0F);
	    }
	    return result;
	}
	
	
	private int[] toWords(String s) {
		// The block count is ((length + 8) >> 6) + 1, leaving room for the marker byte and the
		// 8-byte length: 55 characters fit one 64-byte block, while 56 need two.
		var length8 = (s.length() + 8) >> 6;
		var wordLength = length8 + 1;
		var words = new int[wordLength * 16];
		
		for (var k = 0; k < wordLength * 16; k++) {
			words[k] = 0;
		}
		
		int i;
		for (i = 0; i < s.length(); i++) {
	    	words[i >> 2] |= s.charAt(i) << (((i % 4)) * 8);
		}
		// After the loop i equals the length, so the 0x80 marker lands in the byte just after the
		// last character; for "abc" it goes into word 0 at shift 24.
		words[(i >> 2)] |= 0x80 << (((i % 4)) * 8);
		// Bit length in the second-to-last word of the last block, e.g. 24 for "abc"; the last
		// word stays zero.
		words[(wordLength * 16) - 2] = s.length() * 8;
		return words;
	}

	
	private int rotateLeft(int ia, int ib) {
		// The unsigned shift keeps the wrapped-in bits from being filled with the sign bit; the
		// shift counts used are 4 to 23.
		return (ia << ib) | (ia >>> (32 - ib));
	}

	private int ggRound(int a, int b, int c, int d, int x, int s, int t) {
	    // For each bit, takes b where d is set and c where it is clear.
	    return md5Step(a, (b & d) | (c & ~d), b, x, s, t);
	}

	public static String hash(String s) {
		Md5 instance = new Md5();
		return instance.digest(s);
	}
	
	private int hhRound(int a, int b, int c, int d, int x, int s, int t) {
	    // Bitwise parity of the three words.
	    return md5Step(a, b ^ c ^ d, b, x, s, t);
	}
	private int iiRound(int a, int b, int c, int d, int x, int s, int t) {
	    return md5Step(a, c ^ (b | ~d), b, x, s, t);
	}
	
	/*
	 * Take a string and return the hex representation of its MD5.
	 */
	public String digest(String s) {
		var x = toWords(s);

		// The MD5 starting state 0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, written as signed
		// ints.
		var a =  1732584193;
		var b = -271733879;
		var c = -1732584194;
		var d =  271733878;

		// Each pass consumes one 16-word (64-byte) block.
		for (int i = 0; i < x.length; i += 16) {
			
			
		    // Kept so that the block's output can be added back onto the state it started from.
		    int olda = a, oldb = b, oldc = c, oldd = d;

		    // First group: message words in order 0 to 15; each step updates one register and
		    // rotates the roles of a, b, c and d.
		    a = ffRound(a, b, c, d, x[i +  0],  7, -680876936);
		    d = ffRound(d, a, b, c, x[i +  1], 12, -389564586);
		    c = ffRound(c, d, a, b, x[i +  2], 17,  606105819);
		    b = ffRound(b, c, d, a, x[i +  3], 22, -1044525330);
		    a = ffRound(a, b, c, d, x[i +  4],  7, -176418897);
		    d = ffRound(d, a, b, c, x[i +  5], 12,  1200080426);
		    c = ffRound(c, d, a, b, x[i +  6], 17, -1473231341);
		    b = ffRound(b, c, d, a, x[i +  7], 22, -45705983);
		    a = ffRound(a, b, c, d, x[i +  8],  7,  1770035416);
		    d = ffRound(d, a, b, c, x[i +  9], 12, -1958414417);
		    c = ffRound(c, d, a, b, x[i + 10], 17, -42063);
		    b = ffRound(b, c, d, a, x[i + 11], 22, -1990404162);
		    a = ffRound(a, b, c, d, x[i + 12],  7,  1804603682);
		    d = ffRound(d, a, b, c, x[i + 13], 12, -40341101);
		    c = ffRound(c, d, a, b, x[i + 14], 17, -1502002290);
		    b = ffRound(b, c, d, a, x[i + 15], 22,  1236535329);

		    // Second group reads words (1 + 5k) mod 16: 1, 6, 11, 0, and so on.
		    a = ggRound(a, b, c, d, x[i +  1],  5, -165796510);
		    d = ggRound(d, a, b, c, x[i +  6],  9, -1069501632);
		    c = ggRound(c, d, a, b, x[i + 11], 14,  643717713);
		    b = ggRound(b, c, d, a, x[i +  0], 20, -373897302);
		    a = ggRound(a, b, c, d, x[i +  5],  5, -701558691);
		    d = ggRound(d, a, b, c, x[i + 10],  9,  38016083);
		    c = ggRound(c, d, a, b, x[i + 15], 14, -660478335);
		    b = ggRound(b, c, d, a, x[i +  4], 20, -405537848);
		    a = ggRound(a, b, c, d, x[i +  9],  5,  568446438);
		    d = ggRound(d, a, b, c, x[i + 14],  9, -1019803690);
		    c = ggRound(c, d, a, b, x[i +  3], 14, -187363961);
		    b = ggRound(b, c, d, a, x[i +  8], 20,  1163531501);
		    a = ggRound(a, b, c, d, x[i + 13],  5, -1444681467);
		    d = ggRound(d, a, b, c, x[i +  2],  9, -51403784);
		    c = ggRound(c, d, a, b, x[i +  7], 14,  1735328473);
		    b = ggRound(b, c, d, a, x[i + 12], 20, -1926607734);

		    // Third group reads words (5 + 3k) mod 16: 5, 8, 11, 14, and so on.
		    a = hhRound(a, b, c, d, x[i +  5],  4, -378558);
		    d = hhRound(d, a, b, c, x[i +  8], 11, -2022574463);
		    c = hhRound(c, d, a, b, x[i + 11], 16,  1839030562);
		    b = hhRound(b, c, d, a, x[i + 14], 23, -35309556);
		    a = hhRound(a, b, c, d, x[i +  1],  4, -1530992060);
		    d = hhRound(d, a, b, c, x[i +  4], 11,  1272893353);
		    c = hhRound(c, d, a, b, x[i +  7], 16, -155497632);
		    b = hhRound(b, c, d, a, x[i + 10], 23, -1094730640);
		    a = hhRound(a, b, c, d, x[i + 13],  4,  681279174);
		    d = hhRound(d, a, b, c, x[i +  0], 11, -358537222);
		    c = hhRound(c, d, a, b, x[i +  3], 16, -722521979);
		    b = hhRound(b, c, d, a, x[i +  6], 23,  76029189);
		    a = hhRound(a, b, c, d, x[i +  9],  4, -640364487);
		    d = hhRound(d, a, b, c, x[i + 12], 11, -421815835);
		    c = hhRound(c, d, a, b, x[i + 15], 16,  530742520);
		    b = hhRound(b, c, d, a, x[i +  2], 23, -995338651);

		    // Fourth group reads words 7k mod 16: 0, 7, 14, 5, and so on.
		    a = iiRound(a, b, c, d, x[i +  0],  6, -198630844);
		    d = iiRound(d, a, b, c, x[i +  7], 10,  1126891415);
		    c = iiRound(c, d, a, b, x[i + 14], 15, -1416354905);
		    b = iiRound(b, c, d, a, x[i +  5], 21, -57434055);
		    a = iiRound(a, b, c, d, x[i + 12],  6,  1700485571);
		    d = iiRound(d, a, b, c, x[i +  3], 10, -1894986606);
		    c = iiRound(c, d, a, b, x[i + 10], 15, -1051523);
		    b = iiRound(b, c, d, a, x[i +  1], 21, -2054922799);
		    a = iiRound(a, b, c, d, x[i +  8],  6,  1873313359);
		    d = iiRound(d, a, b, c, x[i + 15], 10, -30611744);
		    c = iiRound(c, d, a, b, x[i +  6], 15, -1560198380);
		    b = iiRound(b, c, d, a, x[i + 13], 21,  1309151649);
		    a = iiRound(a, b, c, d, x[i +  4],  6, -145523070);
		    d = iiRound(d, a, b, c, x[i + 11], 10, -1120210379);
		    c = iiRound(c, d, a, b, x[i +  2], 15,  718787259);
		    b = iiRound(b, c, d, a, x[i +  9], 21, -343485551);

		    a = safeAdd(a, 			olda);
		    b = safeAdd(b, 			oldb);
		    c = safeAdd(c, 			oldc);
		    d = safeAdd(d, 			oldd);
		  }
		
		  // The digest is a, b, c and d in little-endian byte order; the empty string gives
		  // d41d8cd98f00b204e9800998ecf8427e.
		  return wordToHex(a) + wordToHex(b) + wordToHex(c) + wordToHex(d);
	}

}
