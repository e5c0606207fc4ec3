/*
 * Wraps the AES decryption from EncryptUtil and returns null, after logging, when it throws.
 */
package com.obbetia.utils;

/**
 * Decodes pushed payloads: AES-128-ECB without padding, trailing zero bytes dropped.
 */
public class SkyEncypt {

	public static byte[] decode(byte[] data, String key) {
		try {
			byte[] plain = EncryptUtil.decrypt(data, "AES/ECB/NoPadding", key, "AES");
			int len = plain.length;
			// Drops zero bytes from the end only, so a payload that itself ends in zero bytes
			// loses them too.
			while (len > 0 && plain[len - 1] == 0) {
				len--;
			}
			byte[] out = new byte[len];
			System.arraycopy(plain, 0, out, 0, len);
			return out;
		} catch (Exception e) {
			Logger.e("decode " + e.getMessage());
			return null;
		}
	}
}
