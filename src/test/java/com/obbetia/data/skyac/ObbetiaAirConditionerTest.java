package com.obbetia.data.skyac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObbetiaAirConditionerTest {

	/** A status frame of the AC: cool, fan 2, power on, 24 °C, swing all, light; 26.5 °C inside. */
	static byte[] statusFrame() {
		byte[] f = { 0x7A, 0x7A, (byte) 0xD5, 0x21, 0x19, 0x00, 0x00, (byte) 0xA3, 0x10, 0x10, 0x1A, 0x05, 0x00,
				0x29, 0x08, 0x11, (byte) 0x84, 0, 0, 0, 0, 0, 0, 0, 0 };
		byte[] crc = CRC16.GetCRC16(java.util.Arrays.copyOf(f, 23));
		f[23] = crc[0];
		f[24] = crc[1];
		return f;
	}

	@Test
	public void statusFrameIsParsedOnlyWithItsCrc() throws Exception {
		byte[] frame = statusFrame();
		ObbetiaAirConditioner.AirConditionerKey key = ObbetiaAirConditioner.getAirConditionerState(frame, frame.length);
		assertTrue(key.power);
		assertEquals(ObbetiaAirConditioner.ModeList.COOL, key.mode);
		assertEquals(24, key.temperature);
		assertEquals(26, key.inner_temperature);

		frame[14] = 0x09;
		key = ObbetiaAirConditioner.getAirConditionerState(frame, frame.length);
		assertFalse(key.power);
		assertEquals(16, key.temperature);
	}
}
