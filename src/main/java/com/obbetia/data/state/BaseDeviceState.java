/*
 * Assembles the framed byte packets sent to appliances and renders bytes as hex text. getByteData
 * lays out a fixed eight-byte header holding the device address and command type, appends the
 * payload, then appends two bytes from CRC16.GetCRC16 computed over header plus payload; query
 * uses type 0xA2 with a two-zero-byte payload.
 */
package com.obbetia.data.state;

import android.util.Log;

import com.obbetia.data.skyac.CRC16;

public class BaseDeviceState {
	public static String hexString(byte bts[]) {
		String string = "";
		for (int j = 0; j < bts.length; j++) {
			String tmp = Integer.toHexString(bts[j] & 0xFF);

			if (tmp.length() == 1) {
				tmp = "0" + tmp;
			}

			string += " " + tmp;
			System.out.print(tmp.toUpperCase() + " ");
		}
		return string;
	}

	public static byte[] query(byte saddr) {
		return getByteData(saddr, (byte) 0xA2, new byte[] { 0x00, 0x00 });
	}

	/*
	 * 获取通信数据
	 */
	protected static byte[] getByteData(byte saddr, byte type, byte[] datas) {
		byte[] data = new byte[8 + datas.length];
		data[0] = (byte) 'z';
		data[1] = (byte) 'z';
		data[2] = saddr;
		data[3] = (byte) 0xD5;
		// Counts the two CRC bytes appended later, so a two-byte payload gives 12.
		data[4] = (byte) (8 + datas.length + 2);
		data[5] = (byte) 0x00;
		data[6] = (byte) 0x00;
		data[7] = type;
		System.arraycopy(datas, 0, data, 8, datas.length);
		byte[] crc = CRC16.GetCRC16(data);
		byte[] res = new byte[8 + datas.length + 2];
		System.arraycopy(data, 0, res, 0, data.length);
		System.arraycopy(crc, 0, res, data.length, 2);
		Log.d("tag","hex Data ="+BaseDeviceState.hexString(res));
		return res;
	}
}
