package com.obbetia.utils;

public class HexByteConver {

	/** The first len bytes as upper-case hex pairs separated by spaces. */
	public static String byte2HexStr(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < b.length; i++) {
			sb.append(String.format("%02X ", b[i] & 0xFF));
		}
		return sb.toString().trim();
	}
}
