/*
 * Holds one refrigerator's state, decoding status frames into fields and encoding control frames
 * through BaseDeviceState with address 0x23 and command type 0xA1. The static IS_OLD_DEAL flag,
 * shared by every instance, picks the byte layout for both decoding and encoding, so it must be
 * set before either call. Each control setter stores its value and also records which item changed
 * in controlEnum and controlValue. Only the old layout reads that record and sends one item per
 * frame; the newer layout sends the whole writable state.
 */
package com.obbetia.data.state;

import android.util.Log;

import com.obbetia.data.skyac.CRC16;

public class RefrigeratorState extends BaseDeviceState
{
	static byte devType=0x23;
	/**
	 * Read at every call of setFromByte and getByteData, so changing it switches layouts for all
	 * instances at once.
	 */
	public static boolean IS_OLD_DEAL=false;
	// 操作状态
	public static final byte CHILD_LOCK_ON = 0x01;// 童锁状态-打开
	public static final byte CHILD_LOCK_OFF = 0x00;// 童锁状态-关闭
	public static final byte POWER_ON = 0x01;// 电源状态-打开
	public static final byte POWER_OFF = 0x00;// 电源状态-关闭
	public static final byte MODEL_SET = 0x01;// 控制模式-普通
	public static final byte MODEL_SMART = 0x02;// 控制模式-智能
	public static final byte MODEL_FREEZE_FAST = 0x03;// 控制模式-速冻
	public static final byte MODEL_HOLIDAY = 0x04;// 控制模式-假日
	public static final byte MODEL_COLD_FAST = 0x05;// 控制模式-速冷

	public static enum ControlEnum {
		ChildLock, StoreRoomPower, VariableRoomPower, FreezeRoomPower, Model, StoreRoomSetTemp, VariableRoomSetTemp, FreezeRoomSetTemp
	};

	private byte childLock;
	private byte storeRoomPower;
	private byte variableRoomPower;
	private byte freezeRoomPower;
	private byte model;
	private byte storeRoomSetTemp;
	private byte variableRoomSetTemp;
	private byte freezeRoomSetTemp;
	private byte storeRoomRealTemp;
	private byte variableRoomRealTemp;
	private byte freezeRoomRealTemp;
	private byte environmentTemp;
	private byte exceptionCode;
	private byte freezeEvaporimeterTemp;

	/**
	 * Item and value sent by the old-layout getByteData; until a control setter runs, it sends
	 * ChildLock with value 1.
	 */
	private ControlEnum controlEnum = ControlEnum.ChildLock;
	private byte controlValue = 1;

	/**
	 * Compares against the stored byte, so any other value, including a never-set field of zero,
	 * reads as off.
	 */
	public boolean isChildLockOn()
	{
		return childLock == CHILD_LOCK_ON;
	}

	public boolean isStoreRoomOn()
	{
		return storeRoomPower == POWER_ON;
	}

	public boolean isVariableRoomOn()
	{
		return variableRoomPower == POWER_ON;
	}

	public boolean isFreezingRoomOn()
	{
		return freezeRoomPower == POWER_ON;
	}

	public void setFromByte(byte[] data)
	{
		// Frames shorter than 24 bytes are only logged, leaving every field at its previous value.
		if (data.length >= 24)
		{
			if (IS_OLD_DEAL == true)
			{
				childLock = data[11];
				storeRoomPower = data[12];
				variableRoomPower = data[13];
				freezeRoomPower = data[14];
				model = data[15];
				// Temperature bytes have bits 0x54 cleared, so 0x5A becomes 0x0A. The old layout
				// starts one byte later and never fills freezeEvaporimeterTemp.
				storeRoomSetTemp = (byte) (data[16] & ~0x54);
				variableRoomSetTemp = (byte) (data[17] & ~0x54);
				freezeRoomSetTemp = (byte) (data[18] & ~0x54);
				storeRoomRealTemp = (byte) (data[19] & ~0x54);
				variableRoomRealTemp = (byte) (data[20] & ~0x54);
				freezeRoomRealTemp = (byte) (data[21] & ~0x54);
				environmentTemp = (byte) (data[22] & ~0x54);
				exceptionCode = data[23];
			}
			else
			{
				childLock = data[10];
				storeRoomPower = data[11];
				variableRoomPower = data[12];
				freezeRoomPower = data[13];
				model = data[14];
				storeRoomSetTemp = (byte) (data[15] & ~0x54);
				variableRoomSetTemp = (byte) (data[16] & ~0x54);
				freezeRoomSetTemp = (byte) (data[17] & ~0x54);
				storeRoomRealTemp = (byte) (data[18] & ~0x54);
				variableRoomRealTemp = (byte) (data[19] & ~0x54);
				freezeRoomRealTemp = (byte) (data[20] & ~0x54);
				// Only this layout fills freezeEvaporimeterTemp, at index 21, so environmentTemp
				// moves to index 22.
				freezeEvaporimeterTemp = (byte) (data[21] & ~0x54);
				environmentTemp = (byte) (data[22] & ~0x54);
				exceptionCode = data[23];	
			}
		}
		else
		{
			Log.i("test", "RefrigeratorState 数据长度不对，无法解释");
		}
	}

	/**
	 * Static, so it needs no instance; the status request carries the refrigerator address 0x23.
	 */
	public static byte[] query()
	{
		return BaseDeviceState.query(devType);
	}

	public byte[] getByteData()
	{
		byte[] dataBuffer;
		if (IS_OLD_DEAL == true)
		{
			// The body becomes 0x0a, 0x0a, 0xAA, followed by the item code and its value, which
			// the switch fills in.
			byte[] datas = new byte[] { 0x00, 0x00, (byte) 0xAA, 0x00, 0x00 };
			datas[0] = 0x0a;
			datas[1] = 0x0a;
			datas[2] = (byte) 0xAA;
			switch (controlEnum)
			{
			case ChildLock:
				datas[3] = 0x01;
				datas[4] = controlValue;
				break;
			case StoreRoomPower:
				datas[3] = 0x02;
				datas[4] = controlValue;
				break;
			case VariableRoomPower:
				datas[3] = 0x03;
				datas[4] = controlValue;
				break;
			case FreezeRoomPower:
				datas[3] = 0x04;
				datas[4] = controlValue;
				break;
			
			case Model:
				datas[3] = 0x0D;
				datas[4] = controlValue;
				break;
			case StoreRoomSetTemp:	
				datas[3] = 0x05;
				// Set temperatures are sent offset by 100, so -18 goes out as 82; the byte cast
				// keeps the low eight bits.
				datas[4] = (byte) (controlValue + 100);
				break;
			case VariableRoomSetTemp:
				datas[3] = 0x06;
				datas[4] = (byte) (controlValue + 100);
				break;
			case FreezeRoomSetTemp:
				datas[3] = 0x07;
				datas[4] = (byte) (controlValue + 100);
				break;
			default:
				break;
			}
			// The inner checksum covers only 0xAA, the item code and the value. It is stored with
			// crc[1] first, followed by a 0x55 end byte, giving an eight-byte payload.
			byte[] crc = CRC16.GetCRC16(new byte[] { datas[2], datas[3], datas[4] });
			byte[] newDatas = new byte[datas.length + 3];
			System.arraycopy(datas, 0, newDatas, 0, datas.length);
			newDatas[5] = crc[1];
			newDatas[6] = crc[0];
			newDatas[7] = (byte) 0x55;
			dataBuffer = BaseDeviceState.getByteData(devType, (byte) 0xA1, newDatas);
		}
		else
		{
			// Only indices 0 to 9 are written, so the last four bytes stay zero. All three set
			// temperatures are offset by 100 here too, so 4 becomes 104.
			byte[] datas = new byte[14];
			datas[0] = (byte) 0x0a;
			datas[1] = (byte) 0x0a;
			datas[2] = childLock;
			datas[3] = storeRoomPower;
			datas[4] = variableRoomPower;
			datas[5] = freezeRoomPower;
			datas[6] = model;
			datas[7] = (byte) (storeRoomSetTemp + 100);
			datas[8] = (byte) (variableRoomSetTemp + 100);
			datas[9] = (byte) (freezeRoomSetTemp + 100);
			dataBuffer = BaseDeviceState.getByteData(devType, (byte) 0xA1, datas);
		}
		return dataBuffer;
	}

	public byte getChildLock()
	{
		return childLock;
	}

	/**
	 * Each of the eight control setters also marks its item as the one the old layout sends next;
	 * calling several before getByteData sends only the last.
	 */
	public void setChildLock(byte childLock)
	{
		this.childLock = childLock;
		controlEnum = ControlEnum.ChildLock;
		controlValue = childLock;
	}

	public byte getStoreRoomPower()
	{
		return storeRoomPower;
	}

	public void setStoreRoomPower(byte storeRoomPower)
	{
		this.storeRoomPower = storeRoomPower;
		controlEnum = ControlEnum.StoreRoomPower;
		controlValue = storeRoomPower;
	}

	public byte getVariableRoomPower()
	{
		return variableRoomPower;
	}

	public void setVariableRoomPower(byte variableRoomPower)
	{
		this.variableRoomPower = variableRoomPower;
		controlEnum = ControlEnum.VariableRoomPower;
		controlValue = variableRoomPower;
	}

	public byte getFreezeRoomPower()
	{
		return freezeRoomPower;
	}

	public void setFreezeRoomPower(byte freezeRoomPower)
	{
		this.freezeRoomPower = freezeRoomPower;
		controlEnum = ControlEnum.FreezeRoomPower;
		controlValue = freezeRoomPower;
	}

	public byte getModel()
	{
		return model;
	}

	public void setModel(byte model)
	{
		this.model = model;
		controlEnum = ControlEnum.Model;
		controlValue = model;
	}

	public byte getStoreRoomSetTemp()
	{
		return storeRoomSetTemp;
	}

	public void setStoreRoomSetTemp(byte storeRoomSetTemp)
	{
		this.storeRoomSetTemp = storeRoomSetTemp;
		controlEnum = ControlEnum.StoreRoomSetTemp;
		controlValue = storeRoomSetTemp;
	}

	public byte getVariableRoomSetTemp()
	{
		return variableRoomSetTemp;
	}

	public void setVariableRoomSetTemp(byte variableRoomSetTemp)
	{
		this.variableRoomSetTemp = variableRoomSetTemp;
		controlEnum = ControlEnum.VariableRoomSetTemp;
		controlValue = variableRoomSetTemp;
	}

	public byte getFreezeRoomSetTemp()
	{
		return freezeRoomSetTemp;
	}

	public void setFreezeRoomSetTemp(byte freezeRoomSetTemp)
	{
		this.freezeRoomSetTemp = freezeRoomSetTemp;
		controlEnum = ControlEnum.FreezeRoomSetTemp;
		controlValue = freezeRoomSetTemp;
	}

	public byte getStoreRoomRealTemp()
	{
		return storeRoomRealTemp;
	}

	/**
	 * Measured-value setters leave controlEnum untouched, so they never change what getByteData
	 * sends.
	 */
	public void setStoreRoomRealTemp(byte storeRoomRealTemp)
	{
		this.storeRoomRealTemp = storeRoomRealTemp;
	}

	public byte getVariableRoomRealTemp()
	{
		return variableRoomRealTemp;
	}

	public void setVariableRoomRealTemp(byte variableRoomRealTemp)
	{
		this.variableRoomRealTemp = variableRoomRealTemp;
	}

	public byte getFreezeRoomRealTemp()
	{
		return freezeRoomRealTemp;
	}

	public void setFreezeRoomRealTemp(byte freezeRoomRealTemp)
	{
		this.freezeRoomRealTemp = freezeRoomRealTemp;
	}

	public byte getEnvironmentTemp()
	{
		return environmentTemp;
	}

	public void setEnvironmentTemp(byte environmentTemp)
	{
		this.environmentTemp = environmentTemp;
	}

	public byte getExceptionCode()
	{
		return exceptionCode;
	}

	public void setExceptionCode(byte exceptionCode)
	{
		this.exceptionCode = exceptionCode;
	}

	public byte getFreezeEvaporimeterTemp()
	{
		return freezeEvaporimeterTemp;
	}

	public void setFreezeEvaporimeterTemp(byte freezeEvaporimeterTemp) 
	{
		this.freezeEvaporimeterTemp = freezeEvaporimeterTemp;
	}
}
