/*
 * Tests that getAirConditionerState parses a status frame only when its CRC16 matches, keeps the
 * later of two whole frames read together, and refuses a frame whose size byte runs past the read
 * or is negative. Each frame is built with CRC16 over every byte but the last two, stored in those
 * two. A refused frame leaves the returned key at its defaults, which the assertions check as
 * power off and 16 degrees.
 */
package com.obbetia.data.skyac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObbetiaAirConditionerTest {

	/** A status frame of the AC: cool, fan 2, power on, 24 °C, swing all, light; 26.5 °C inside. */
	static byte[] statusFrame() {
		// Byte 4 equals the frame's total size: 0x19 is 25 here, and the name frame below has 0x10
		// for its 16 bytes.
		byte[] f = { 0x7A, 0x7A, (byte) 0xD5, 0x21, 0x19, 0x00, 0x00, (byte) 0xA3, 0x10, 0x10, 0x1A, 0x05, 0x00,
				0x29, 0x08, 0x11, (byte) 0x84, 0, 0, 0, 0, 0, 0, 0, 0 };
		// The CRC covers bytes 0 to 22, and its two bytes go into slots 23 and 24 in the order
		// GetCRC16 returns them.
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
		// The 26.5 °C indoor reading from the frame comment comes back as 26.
		assertEquals(26, key.inner_temperature);

		// A data byte changes but the CRC is not made again, so the frame must be refused.
		frame[14] = 0x09;
		key = ObbetiaAirConditioner.getAirConditionerState(frame, frame.length);
		assertFalse(key.power);
		assertEquals(16, key.temperature);
	}

	/** The status frame with d1 and d2 replaced and its CRC made again. */
	private static byte[] statusFrame(int d1, int d2) {
		byte[] f = statusFrame();
		f[13] = (byte) d1;
		f[14] = (byte) d2;
		byte[] crc = CRC16.GetCRC16(java.util.Arrays.copyOf(f, 23));
		f[23] = crc[0];
		f[24] = crc[1];
		return f;
	}

	private static byte[] join(byte[] a, byte[] b) {
		// copyOf zero-pads a to the joined length, and arraycopy then fills the tail with b.
		byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	public void twoFramesInOneReadGiveTheLaterOne() throws Exception {
		byte[] chunk = join(statusFrame(), statusFrame(0x0C, 0x0C)); // then heat at 28 °C
		ObbetiaAirConditioner.AirConditionerKey key = ObbetiaAirConditioner.getAirConditionerState(chunk, chunk.length);
		assertEquals(ObbetiaAirConditioner.ModeList.HEAT, key.mode);
		assertEquals(28, key.temperature);

		// A 16-byte frame whose CRC covers its first 14 bytes; placed after a status frame, it is
		// the later frame and sets ac_name.
		byte[] name = { 0x7A, 0x7A, (byte) 0xD5, (byte) 0xD1, 0x10, 0x00, 0x00, (byte) 0xA8, 0x10, 0x10, 0x06, 0x02,
				'O', 'K', 0, 0 };
		byte[] crc = CRC16.GetCRC16(java.util.Arrays.copyOf(name, 14));
		name[14] = crc[0];
		name[15] = crc[1];
		chunk = join(statusFrame(), name);
		key = ObbetiaAirConditioner.getAirConditionerState(chunk, chunk.length);
		assertEquals("OK", key.ac_name);
	}

	@Test
	public void lengthPastTheReadOrNegativeIsRejected() throws Exception {
		// Keeps 20 of a 25-byte frame whose size byte still says 25. In the 45-byte chunk it would
		// end at byte 50, so only the first frame counts.
		byte[] cut = java.util.Arrays.copyOf(statusFrame(0x0C, 0x0C), 20);
		byte[] chunk = join(statusFrame(), cut);
		ObbetiaAirConditioner.AirConditionerKey key = ObbetiaAirConditioner.getAirConditionerState(chunk, chunk.length);
		assertEquals(ObbetiaAirConditioner.ModeList.COOL, key.mode);
		assertEquals(24, key.temperature);

		key = ObbetiaAirConditioner.getAirConditionerState(cut, cut.length);
		assertFalse(key.power);
		assertEquals(16, key.temperature);

		byte[] negative = statusFrame();
		// As a Java byte, 0x99 is negative (-103), so the size byte cannot be used.
		negative[4] = (byte) 0x99;
		key = ObbetiaAirConditioner.getAirConditionerState(negative, negative.length);
		assertFalse(key.power);
		assertEquals(16, key.temperature);
	}
}
