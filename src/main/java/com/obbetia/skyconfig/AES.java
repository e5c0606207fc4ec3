/*
 * Runs a standalone round trip through EncryptUtil with AES in ECB mode without padding. It
 * encrypts a sample string and logs the plain bytes, the ciphertext and both decryptions. It then
 * decrypts a fixed sixteen-byte block with the same key and logs the result.
 */
package com.obbetia.skyconfig;

import com.obbetia.utils.EncryptUtil;
import com.obbetia.utils.Logger;

public class AES {
	private static final String password = "YOUR_AES_KEY_16B";
	private static final String CIPHER_TYPE = "AES/ECB/NoPadding";

	/**
	 * Renders each byte as two lowercase hex digits inside brackets. Formatter treats a negative
	 * byte as unsigned, so {0x0a, (byte) 0xff} gives "[0x0a,0xff]".
	 */
	public static String Bytes2String(byte[] bytes) {
		StringBuffer sb = new StringBuffer("[");
		for (byte b : bytes) {
			sb.append(String.format("0x%02x,", b));
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(']');
		return sb.toString();
	}

	public static void main(String [] args) throws Exception{
		String data = "exampledataexampl";

		byte[] bytes = EncryptUtil.encrypt(data.getBytes(), CIPHER_TYPE, password, "AES");
		
		Logger.setLogType(0);
		Logger.i("data: " + data);
		Logger.i("data bytes: " + Bytes2String(data.getBytes()));
		Logger.i("Encrypted:" + Bytes2String(bytes));
		Logger.i("Decrypted:" + Bytes2String(EncryptUtil.decrypt(bytes, CIPHER_TYPE, password, "AES")));
		Logger.i("Decrypted string:" + new String(EncryptUtil.decrypt(bytes, CIPHER_TYPE, password, "AES")));
		byte[] en = {0x74, 0x4e, 0x0e, (byte) 0xb9, (byte) 0x99, 
				0x74, (byte) 0x9a, 0x5d, 0x26, 0x2c, (byte) 0x8c, (byte) 0x9b, 
				0x0d, (byte) 0xe5, (byte) 0xb0, (byte) 0xab };
		Logger.i("key: " + Bytes2String((password + " unknown").getBytes()));
		Logger.i("half Decrypted:" + Bytes2String(EncryptUtil.decrypt(en, CIPHER_TYPE, password, "AES")));
	}
}
