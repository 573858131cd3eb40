package com.tormevex.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The book server's wire cipher for encrypted "datas": Base64 of AES/ECB/PKCS5Padding under the
 * protocol's shared key.
 */
public class EncryptUtil {

	/**
	 * Sixteen ASCII bytes, so the cipher runs as AES-128.
	 */
	private static final byte[] KEY = "tataera-book-key".getBytes(StandardCharsets.US_ASCII);

	public static byte[] decodeBase64(String text) {
		// Base64.DEFAULT accepts line breaks in the text; malformed input throws
		// IllegalArgumentException.
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static String decrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// A wrong key, bad padding or a length not a multiple of 16 all surface as
			// IllegalArgumentException.
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("bad cipher text", e);
		}
	}
}
