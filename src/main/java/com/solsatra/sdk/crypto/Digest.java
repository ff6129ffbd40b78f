package com.solsatra.sdk.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static SHA-1 digest: init, then update with text, then digest gives the lower-case hex string.
 * Each thread runs its own sequence.
 */
public class Digest {

	private static final ThreadLocal<MessageDigest> sha = new ThreadLocal<MessageDigest>();

	public static void init() {
		try {
			sha.set(MessageDigest.getInstance("SHA-1"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param charset the text's charset, UTF-8 when null
	 */
	public static void update(String data, String charset) throws UnsupportedEncodingException {
		sha.get().update(data.getBytes(charset == null ? "UTF-8" : charset));
	}

	public static String digest() {
		StringBuilder hex = new StringBuilder();
		for (byte b : sha.get().digest()) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}
}
