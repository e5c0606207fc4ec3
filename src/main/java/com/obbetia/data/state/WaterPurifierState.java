/*
 * Holds one water purifier's state, decoding status frames into fields and encoding a control
 * frame through BaseDeviceState with address 0x24 and command type 0xA1. setFromByte fills every
 * field from a frame of at least 24 bytes. getByteData sends back only power, wash switch, set
 * temperature, continuous output and hot water button, so changes to the other fields are never
 * sent. Setters only store values.
 */
package com.obbetia.data.state;

import android.util.Log;

public class WaterPurifierState extends BaseDeviceState
{
	static byte devType=0x24;
	/**
	 * Off is 0x01 and on is 0x02, unlike the refrigerator's 0x00 and 0x01, so a zero byte matches
	 * neither.
	 */
	public static final byte POWER_OFF = 0x01;
	public static final byte POWER_ON = 0x02;
	public static final byte WASH_SWITCH_OFF = 0x01;
	public static final byte WASH_SWITCH_ON = 0x02;
	public static final byte HOT_WATER_BUTTON_OFF = 0x01;
	public static final byte HOT_WATER_BUTTON_ON = 0x02;
	public static final byte EXCEPTION_NOT_EXIST = 0x00;
	public static final byte EXCEPTION_EXIST = 0x01;
	public static final byte WATER_OUT_CONTINUE_OFF = 0x01;
	public static final byte WATER_OUT_CONTINUE_ON = 0x02;
	
	private byte power;
	private byte washSwitch;
	private byte waterSetTemperature;
	private byte waterOutContinue;
	private byte filterScreenUsedRate;
	private byte waterCurTemperature;
	private int waterQualityOut;
	private int waterQualityIn;
	private int waterWeightOut;
	private byte hotWaterButton;
	private byte waterPumpException;
	private byte highPressureConnect;
	private byte lowPressureConnect;
	private byte leakWaterException;
	private byte heatUpException;
	private byte refrigeratorException;
	
	/**
	 * Builds the 0xA2 status request for address 0x24.
	 */
	public static byte[] query()
	{
		return BaseDeviceState.query(devType);
	}
	
	public void setFromByte(byte[] data)
	{
		// Shorter frames are only logged and leave every field unchanged.
		if(data.length >= 24)
		{
			this.power = data[10];
			this.washSwitch = data[11];
			this.waterSetTemperature = data[12];
			this.waterOutContinue = data[13];
			this.filterScreenUsedRate = data[14];
			this.waterCurTemperature = data[15];
			// Reads a two-byte big-endian value. The shift sign-extends the high byte, so 0x01
			// 0x2C gives 300 but 0xFF 0x00 gives -256.
			this.waterQualityOut = (data[16]<<8) | (data[17]&0xFF);
			this.waterQualityIn = (data[18]<<8) | (data[19]&0xFF);
			this.waterWeightOut = (data[20]<<8) | (data[21]&0xFF);
			this.hotWaterButton = data[22];
			
			// Byte 23 packs six one-bit flags from bit 0 upward, so 0x05 sets the pump and
			// low-pressure flags to 1 and the rest to 0. Bits 6 and 7 are ignored, and the 0x01
			// mask discards any sign bits brought in by the shift.
			this.waterPumpException = (byte)(data[23] & 0x01);
			this.highPressureConnect = (byte)((data[23]>>1) & 0x01);
			this.lowPressureConnect = (byte)((data[23]>>2) & 0x01);
			this.leakWaterException = (byte)((data[23]>>3) & 0x01);
			this.heatUpException = (byte)((data[23]>>4) & 0x01);
			this.refrigeratorException = (byte)((data[23]>>5) & 0x01);			
		}
		else
		{
			Log.i("test", "WaterPurifierState 数据长度不对，无法解释");
		}
	}

	public byte[] getByteData()
	{
		// Eleven-byte payload of which only indices 0 to 6 are written. The last four stay zero,
		// giving a 21-byte frame after header and CRC.
		byte[] datas = new byte[11];
		datas[0] = 0x0a;
		datas[1] = 0x0a;
		datas[2]=this.power;
		datas[3]=this.washSwitch;
		// Set temperature is sent as stored, without the offset of 100 the refrigerator applies.
		datas[4]=this.waterSetTemperature;
		datas[5]=this.waterOutContinue;
		datas[6]=this.hotWaterButton;
		
		return 	BaseDeviceState.getByteData(devType,(byte)0xA1,datas);
	}

	public byte getPower() {
		return power;
	}

	/**
	 * Reaches the device only when the caller next builds and sends getByteData.
	 */
	public void setPower(byte power) {
		this.power = power;
	}

	public byte getWashSwitch() {
		return washSwitch;
	}

	public void setWashSwitch(byte washSwitch) {
		this.washSwitch = washSwitch;
	}

	public byte getWaterSetTemperature() {
		return waterSetTemperature;
	}

	public void setWaterSetTemperature(byte waterSetTemperature) {
		this.waterSetTemperature = waterSetTemperature;
	}

	public byte getWaterOutContinue() {
		return waterOutContinue;
	}

	public void setWaterOutContinue(byte waterOutContinue) {
		this.waterOutContinue = waterOutContinue;
	}

	public byte getFilterScreenUsedRate() {
		return filterScreenUsedRate;
	}

	public void setFilterScreenUsedRate(byte filterScreenUsedRate) {
		this.filterScreenUsedRate = filterScreenUsedRate;
	}

	public byte getWaterCurTemperature() {
		return waterCurTemperature;
	}

	public void setWaterCurTemperature(byte waterCurTemperature) {
		this.waterCurTemperature = waterCurTemperature;
	}

	public int getWaterQualityOut() {
		return waterQualityOut;
	}

	/**
	 * setFromByte may store a negative value here because of the sign-extended high byte.
	 */
	public void setWaterQualityOut(int waterQualityOut) {
		this.waterQualityOut = waterQualityOut;
	}

	public int getWaterQualityIn() {
		return waterQualityIn;
	}

	public void setWaterQualityIn(int waterQualityIn) {
		this.waterQualityIn = waterQualityIn;
	}

	public int getWaterWeightOut() {
		return waterWeightOut;
	}

	public void setWaterWeightOut(int waterWeightOut) {
		this.waterWeightOut = waterWeightOut;
	}

	public byte getHotWaterButton() {
		return hotWaterButton;
	}

	public void setHotWaterButton(byte hotWaterButton) {
		this.hotWaterButton = hotWaterButton;
	}

	public byte getWaterPumpException() {
		return waterPumpException;
	}

	public void setWaterPumpException(byte waterPumpException) {
		this.waterPumpException = waterPumpException;
	}

	public byte getHighPressureConnect() {
		return highPressureConnect;
	}

	public void setHighPressureConnect(byte highPressureConnect) {
		this.highPressureConnect = highPressureConnect;
	}

	public byte getLowPressureConnect() {
		return lowPressureConnect;
	}

	public void setLowPressureConnect(byte lowPressureConnect) {
		this.lowPressureConnect = lowPressureConnect;
	}

	public byte getLeakWaterException() {
		return leakWaterException;
	}

	public void setLeakWaterException(byte leakWaterException) {
		this.leakWaterException = leakWaterException;
	}

	public byte getHeatUpException() {
		return heatUpException;
	}

	public void setHeatUpException(byte heatUpException) {
		this.heatUpException = heatUpException;
	}

	public byte getRefrigeratorException() {
		return refrigeratorException;
	}

	public void setRefrigeratorException(byte refrigeratorException) {
		this.refrigeratorException = refrigeratorException;
	}
}
