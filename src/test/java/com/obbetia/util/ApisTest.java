/*
 * Checks how Apis.AnalysisQRC turns scanned UID;NAME;TYPE text into a QRCodeData. Three fields
 * fill UID, name and type, and any fields after the third leave them unchanged. Null, empty or
 * foreign text, two fields, or an empty third field give null.
 */
package com.obbetia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obbetia.set.QRCodeData;

import org.junit.Test;

/** The scanned text UID;NAME;TYPE that both QR paths (add flow and settings) turn into a device. */
public class ApisTest {

	@Test
	public void scannedTextNeedsThreeFieldsAndIgnoresTheRest() {
		QRCodeData qrc = Apis.AnalysisQRC("ACCF23001A2B;Living room;airconditioner");
		assertEquals("ACCF23001A2B", qrc.getDeviceUID());
		assertEquals("Living room", qrc.getDeviceName());
		assertEquals("airconditioner", qrc.getDeviceType());

		// Extra fields, such as the "5" and the address here, still give the same UID and type.
		qrc = Apis.AnalysisQRC("ACCF23001A2B;Living room;airconditioner;5;127.0.0.1");
		assertEquals("ACCF23001A2B", qrc.getDeviceUID());
		assertEquals("airconditioner", qrc.getDeviceType());

		assertNull(Apis.AnalysisQRC(null));
		assertNull(Apis.AnalysisQRC(""));
		assertNull(Apis.AnalysisQRC("http://example.org/some-other-code"));
		assertNull(Apis.AnalysisQRC("ACCF23001A2B;Living room"));
		assertNull(Apis.AnalysisQRC("ACCF23001A2B;Living room;"));
	}
}
