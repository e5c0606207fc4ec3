package com.obbetia.data.skyac;

/**
 * CRC-16 (polynomial 0xA001 reflected, initial value 0xFFFF) over a whole frame.
 */
public class CRC16 {

	/**
	 * Returns the two check bytes in wire order: high byte first, then low byte.
	 */
	public static byte[] GetCRC16(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF);
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x0001) != 0) {
					crc = (crc >> 1) ^ 0xA001;
				} else {
					crc >>= 1;
				}
			}
		}
		return new byte[] { (byte) ((crc >> 8) & 0xFF), (byte) (crc & 0xFF) };
	}
}
