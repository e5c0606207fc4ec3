/*
 * Encrypts or decrypts byte arrays with a javax.crypto cipher chosen by its transformation string.
 * Both public methods pass their mode to one shared routine. The key string's bytes become the
 * secret key as they are, so their count must be a key length the algorithm accepts.
 */
package com.obbetia.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

	public static byte[] encrypt(byte[] data, String transformation, String key, String algorithm) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, data, transformation, key, algorithm);
	}

	public static byte[] decrypt(byte[] data, String transformation, String key, String algorithm) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, data, transformation, key, algorithm);
	}

	/** Without padding the data is filled up with zero bytes to whole blocks. */
	private static byte[] crypt(int mode, byte[] data, String transformation, String key, String algorithm) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		// getBytes uses the platform default charset, so a key with non-ASCII characters can give
		// different key bytes on different platforms.
		cipher.init(mode, new SecretKeySpec(key.getBytes(), algorithm));
		if (transformation.endsWith("NoPadding")) {
			int block = cipher.getBlockSize();
			// Rounds the length up to whole blocks, for example 20 bytes with a 16-byte block
			// gives (20 + 15) / 16 * 16 = 32, the last 12 being zeros. An exact multiple keeps its
			// length.
			byte[] padded = new byte[(data.length + block - 1) / block * block];
			System.arraycopy(data, 0, padded, 0, data.length);
			data = padded;
		}
		return cipher.doFinal(data);
	}
}
