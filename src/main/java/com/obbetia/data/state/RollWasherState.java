/*
 * Keeps a washer's state as int fields that are decoded from incoming byte frames and encoded into
 * outgoing ones. setFromByte reads a frame of at least 32 bytes from fixed offsets, unpacking
 * single-bit flags and 4-bit nibbles. getByteData packs a subset of those fields back into a
 * 14-byte payload and passes it to BaseDeviceState.getByteData with the static devType. Each
 * setModel call, including the ones made while decoding, rewrites the rinse-times usability table,
 * and the check*Usability methods read the five SparseIntArray tables. The static IS_OLD_DEAL
 * switch makes decoding overwrite several fields from other offsets, for every instance at once.
 */
package com.obbetia.data.state;

import android.util.Log;
import android.util.SparseIntArray;

/**
 * The static BaseDeviceState.query and getByteData build the frames; this class supplies devType
 * and the 14-byte payload.
 */
public class RollWasherState extends BaseDeviceState {

	/**
	 * Static, so it is shared by all instances; query and getByteData read it at call time, so
	 * setDevType changes what every instance sends.
	 */
	static byte devType = 34;

	/**
	 * Public, static and not final: while true, setFromByte overwrites model, heating temperature,
	 * book remaining time and child lock from other offsets after its regular decoding, for all
	 * instances.
	 */
	public static boolean IS_OLD_DEAL = true;

	public static final byte HAS_FUNCTION = 0x01;
	public static final byte NO_FUNCTION = 0x00;

	/* 温度 TEMPERATURE */
	public static final int TEMPERATURE_COOL = 1;
	public static final int TEMPERATURE_30C = 2;
	public static final int TEMPERATURE_40C = 3;
	public static final int TEMPERATURE_60C = 4;
	public static final int TEMPERATURE_96C = 5;

	/* 运行状态 RUN_STATE */
	public static final int RUN_STATE_STANDBY = 0;
	public static final int RUN_STATE_OPEN_AND_SET = 1;
	public static final int RUN_STATE_STOP = 2;
	public static final int RUN_STATE_BOOK = 3;
	public static final int RUN_STATE_WEIGHING = 4;
	public static final int RUN_STATE_WASH = 6;
	public static final int RUN_STATE_RINSE = 7;
	public static final int RUN_STATE_SPINDRY = 8;// 脱水
	public static final int RUN_STATE_OVEN_DRY = 9;// 烘干
	public static final int RUN_STATE_WASH_END = 10;
	public static final int RUN_STATE_COOL_DOWN = 11;
	public static final int RUN_STATE_RINSE_HOLD = 12;// 休漂
	public static final int RUN_STATE_OPERATING = 30;

	/* 漂洗次数 RINSE_TIMES */
	public static final int RINSE_TIMES_ADD1 = 1;
	public static final int RINSE_TIMES_ADD2 = 2;
	public static final int RINSE_TIMES_ADD3 = 3;

	/* 洗涤强度 STRENGTH */
	public static final int STRENGTH_SAVE_TIME = 1;
	public static final int STRENGTH_STANDARD = 2;
	public static final int STRENGTH_STRENGTHEN = 3;

	/* 脱水转速 SPINDRY_COUNT */
	public static final int SPINDRY_COUNT_NONE = 1;
	public static final int SPINDRY_COUNT_400 = 2;
	public static final int SPINDRY_COUNT_600 = 3;
	public static final int SPINDRY_COUNT_800 = 4;
	public static final int SPINDRY_COUNT_1000 = 5;
	public static final int SPINDRY_COUNT_1200 = 6;
	public static final int SPINDRY_COUNT_1400 = 7;

	/* 洗涤机种 MODEL_ */
	public static final int MODEL_NONE = 0;
	public static final int MODEL_SPINDRY = 1;
	public static final int MODEL_WOOL = 2;
	public static final int MODEL_LARGE_WASH = 3;
	public static final int MODEL_SPORTSWAER = 4;
	public static final int MODEL_EFFICIENT = 5;
	public static final int MODEL_MIX = 6;
	public static final int MODEL_STANDARD = 7;
	public static final int MODEL_SYNTHETIC_FABRIC = 8; // 合成纤维
	public static final int MODEL_FINE_FABRIC = 9; // 精纺
	public static final int MODEL_CHILDREN_CLOTHES = 10; // 童装
	public static final int MODEL_QUICK15MIN = 11; // 快洗15分钟
	public static final int MODEL_QUICK42MIN = 12; // 快洗42分钟
	public static final int MODEL_BARREL_CLEAN = 13; // 滚筒清洁
	public static final int MODEL_RINSE_AND_SPINDRY = 14; // 漂洗和脱水

	/* 洗涤选项 WASH_OPTION */
	public static final int OPTION_BOOK = 1;
	public static final int OPTION_PREWASH = 2;
	public static final int OPTION_SOAK = 3;
	public static final int OPTION_REMOVE_WRINKLES = 4;

	/**
	 * weight through spindry, and washProcessValue and latestKeyName further down, change only
	 * through their setters: setFromByte does not fill them and getByteData does not send them.
	 */
	private int weight = 0;// 重量
	private int totalTime = 0;// 总体时间

	private int book = 0;// 预约（不可选为则不显示）单位h
	private int preWash = 0;// 当前工程—预洗（不可选为则不显示）
	private int washing = 0;// 当前工程—洗涤（不可选为则不显示）
	private int rinsing = 0;// 当前工程—漂洗（不可选为则不显示）
	private int spindry = 0;// 当前工程—脱水（不可选为则不显示）

	/**
	 * purityRinse, leaveWater, energyWash and degerming are bits 0 to 3 of frame byte 12, and
	 * dryParam is its high nibble (0 to 15); getByteData repacks them the same way into payload
	 * byte 4.
	 */
	private int purityRinse = 0;// 最后一次或中间再加一次漂洗
	private int leaveWater = 0;
	private int degerming = 0;// 消毒
	private int energyWash = 0;
	private int dryParam = 0;

	private int rinseAdd1 = 0;// 漂洗次数RINSE_ADD1，此参数为判定此功能是否可用，0 不可用 1可用；
	private int rinseAdd2 = 0;// 漂洗次数RINSE_ADD2，此参数为判定此功能是否可用，0 不可用 1可用；
	private int rinseAdd3 = 0;// 漂洗次数RINSE_ADD3，此参数为判定此功能是否可用，0 不可用 1可用；
	/**
	 * lockstate and childLock are bits 3 and 4 of frame byte 13; with IS_OLD_DEAL, childLock is
	 * then replaced by bit 4 of byte 15.
	 */
	private int lockstate = 0;
	private int childLock = 0;// 童锁
	private int energyEfficiency = 0;// 节能高效
	/**
	 * These three and preWashOp, soakOp and removewrinklesOp fill bits 0 to 5 of frame byte 14;
	 * bit 6 is bookOp and bit 7 is like, the reverse of their declaration order.
	 */
	private int strengthSaveTime = 0;
	private int strengthStandard = 0;
	private int strengthStrengthen = 0;

	private int preWashOp = 0;// 预洗可选择
	private int soakOp = 0;// 浸泡可选择
	private int removewrinklesOp = 0;// 除皱可选择
	private int like = 0;// 我的喜好：0喜好；1取消喜好
	private int bookOp = 0;// 预约可选择

	/**
	 * Frame byte 15 holds autoPoweroffDay in its low nibble (0 to 15), with wifi,
	 * cleanBarrelNotice, tooMuchFoam and sound in bits 4 to 7. Under IS_OLD_DEAL, childLock reads
	 * the same bit 4 as wifi.
	 */
	private int wifi = 0;
	private int sound = 0;
	private int cleanBarrelNotice = 0;
	private int tooMuchFoam = 0;
	private int autoPoweroffDay = 0;

	/**
	 * Raw value of frame byte 10. It is not checked against the RUN_STATE constants, so a value
	 * such as 5, which has no constant, is kept as it is.
	 */
	private int runStateValue = 0;// 参照运行状态定义
	private int washProcessValue = 0;
	/**
	 * Changed only through setModel, which also updates RINSE_TIMES_USEFUL. It starts at 0
	 * (MODEL_NONE), with every table at its initial USEFUL values.
	 */
	private int model;

	private int functionActivate = 0;// 功能勾选（不可勾选为则以灰色显示）？该项目用于判断 此功能是否显示，0不显示(可利用masking法)；最后一位为1：运行时间；最后第二位为1：目前时间；最后第三位为1：节能系数显示，最后第四位为1：机器执行重量
	private int bookTimeInit = 0;// bookTime的初值修改为此参数，单位min
	/**
	 * heatingTemperature and rinseCount share frame byte 17 as its low and high nibble.
	 * getByteData rebuilds that byte from both, so each must stay within 0 to 15 for the pair to
	 * read back unchanged.
	 */
	private int heatingTemperature = 0;
	private int rinseCount = 0;// 漂洗
	private int spindrySpeed = 0;
	private int latestKeyName = 0;

	private int bookRemainingTimeHour = 0;// 预约剩余时间：时;
	private int bookRemainingTimeMin = 0;// 预约剩余时间：分
	/**
	 * Masked with 0xFF, so frame byte 0xC8 becomes 200 rather than -56.
	 */
	private int lifeTestTime = 0;// 运行寿命设定
	/**
	 * From frame byte 25; under IS_OLD_DEAL the same byte is also read as bookRemainingTimeHour.
	 */
	private int faultCode = 0;

	/**
	 * Read as the whole of frame byte 27, but getByteData places it at bits 6 and 7 of payload
	 * byte 5, so only 0 to 3 are sent back intact.
	 */
	private int energyWeight = 0;// 节能系数

	/**
	 * The five fields below come from frame byte 26: modelCount from bits 0 and 1 (0 to 3), the
	 * rest from one bit each in bits 2 to 5. Under IS_OLD_DEAL, byte 26 is also read whole as
	 * bookRemainingTimeMin.
	 */
	private int modelCount;
	private int waterInType;
	private int showType;
	private int bottomType;
	private int maxSpindrySpeed;
	

	/* 可用性 USEFUL */
	public static final int UNUSEFUL = -1;
	/**
	 * USEFUL equals 0, which is the value SparseIntArray.get returns for a key it does not hold,
	 * so any unlisted index checks as usable.
	 */
	public static final int USEFUL = 0;

	/**
	 * Each table is an anonymous SparseIntArray whose instance initializer puts USEFUL for every
	 * listed key. Each instance owns its own tables, and the private set*Useful methods overwrite
	 * their entries in place.
	 */
	public SparseIntArray STRENGTH_USEFUL = new SparseIntArray() {
		{
			put(1, USEFUL);
			put(2, USEFUL);
			put(3, USEFUL);
		}
	};

	public SparseIntArray TEMPERATURE_USEFUL = new SparseIntArray() {
		{
			put(1, USEFUL);
			put(2, USEFUL);
			put(3, USEFUL);
			put(4, USEFUL);
			put(5, USEFUL);
		}
	};

	public SparseIntArray RINSE_TIMES_USEFUL = new SparseIntArray() {
		{
			put(1, USEFUL);
			put(2, USEFUL);
			put(3, USEFUL);
		}
	};

	/**
	 * Key 3 (SPINDRY_COUNT_600's value) is never put, so a lookup of 3 gets the default 0, which
	 * is USEFUL.
	 */
	public SparseIntArray SPINDRY_COUNT_USEFUL = new SparseIntArray() {
		{
			put(1, USEFUL);
			put(2, USEFUL);
			put(4, USEFUL);
			put(5, USEFUL);
			put(6, USEFUL);
			put(7, USEFUL);
		}
	};

	public SparseIntArray WASH_OPTION_USEFUL = new SparseIntArray() {
		{
			put(1, USEFUL);
			put(2, USEFUL);
			put(3, USEFUL);
			put(4, USEFUL);
		}
	};

	/**
	 * True for any nonzero childLock; decoding stores only 0 or 1 here.
	 */
	public boolean isChildLockOpen() {
		return childLock != 0;
	}
	
	public static byte[] query() {
		return BaseDeviceState.query(devType);
	}

	/**
	 * A frame shorter than 32 bytes is ignored and leaves every field unchanged. Multi-bit values
	 * are taken by shifting the signed byte and masking, and the mask also removes sign-extended
	 * bits. For example, 0xA5 at offset 12 gives purityRinse 1, leaveWater 0, energyWash 1,
	 * degerming 0 and dryParam 10.
	 */
	public void setFromByte(byte[] datas) {
		if (datas.length >= 32) {
			setRunStateValue(datas[10]);
			// setModel runs its usability switch here. Under IS_OLD_DEAL it runs a second time
			// with byte 13, and the rinse table from that later call is the one that stays.
			setModel(datas[11]);

			setPurityRinse(datas[12] & 0x01);
			setLeaveWater((datas[12] >> 1) & 0x01);
			setEnergyWash((datas[12] >> 2) & 0x01);
			setDegerming((datas[12] >> 3) & 0x01);
			setDryParam((datas[12] >> 4) & 0x0F);

			setRinseAdd1(datas[13] & 0x01);
			setRinseAdd2((datas[13] >> 1) & 0x01);
			setRinseAdd3((datas[13] >> 2) & 0x01);
			setLockstate((datas[13] >> 3) & 0x01);
			setChildLock((datas[13] >> 4) & 0x01);
			setEnergyEfficiency((datas[13] >> 5) & 0x01);

			setStrengthSaveTime(datas[14] & 0x01);
			setStrengthStandard(datas[14] >> 1 & 0x01);
			setStrengthStrengthen(datas[14] >> 2 & 0x01);
			setPreWashOp(datas[14] >> 3 & 0x01);
			setSoakOp(datas[14] >> 4 & 0x01);
			setRemovewrinklesOp(datas[14] >> 5 & 0x01);
			setBookOp(datas[14] >> 6 & 0x01);
			setLike(datas[14] >> 7 & 0x01);

			setAutoPoweroffDay(datas[15] & 0x0F);
			setWifi((datas[15] >> 4) & 0x01);
			setCleanBarrelNotice((datas[15] >> 5) & 0x01);
			setTooMuchFoam((datas[15] >> 6) & 0x01);
			setSound(datas[15] >> 7 & 0x01);

			// bookTimeInit, spindrySpeed, the book remaining time, faultCode and energyWeight keep
			// the byte's sign, so 0x80 and above arrive as -128 to -1.
			setBookTimeInit(datas[16]);
			setHeatingTemperature(datas[17] & 0x0F);
			setRinseCount(datas[17] >> 4 & 0x0F);
			setSpindrySpeed(datas[18]);
			// Only the low four bits of byte 19 are kept, giving 0 to 15. Byte 20 is read only in
			// the IS_OLD_DEAL branch, and byte 21 is not read.
			setFunctionActivate(datas[19] & 0x0F);

			setBookRemainingTimeHour(datas[22]);
			setBookRemainingTimeMin(datas[23]);
			setLifeTestTime(datas[24] & 0xFF);

			setFaultCode(datas[25]);
			// modelCount uses the two low bits; bit 2 onwards belong to the following fields
			setModelCount(datas[26] & 0x3);
			setWaterInType((datas[26] >> 2) & 0x1);
			setShowType((datas[26] >> 3) & 0x1);
			setBottomType((datas[26] >> 4) & 0x1);
			setMaxSpindrySpeed((datas[26] >> 5) & 0x1);
			setEnergyWeight(datas[27]);

			// Runs after the regular decoding, so these values replace the ones just set. Model
			// comes from byte 13, which also feeds the rinse-add and lock bits. heatingTemperature
			// takes the whole of byte 20 rather than a nibble. The book remaining time comes from
			// bytes 25 and 26, which also feed faultCode and the byte-26 fields. childLock comes
			// from bit 4 of byte 15.
			if (IS_OLD_DEAL) {
				setModel(datas[13]);
				setHeatingTemperature(datas[20]);
				setBookRemainingTimeHour(datas[25]);
				setBookRemainingTimeMin(datas[26]);
				setChildLock((datas[15] >> 4) & 0x01);
			}
		}
	}

	/**
	 * Copies datas[0] to datas[2] into keys 1 to 3, widening each byte, so -1 stays UNUSEFUL. A
	 * non-empty array shorter than three throws ArrayIndexOutOfBoundsException.
	 */
	private void setStrengthUseful(byte[] datas) {
		if (datas.length == 0)
			return; // this model gives no list: the usability stays as it is
		STRENGTH_USEFUL.put(1, datas[0]);
		STRENGTH_USEFUL.put(2, datas[1]);
		STRENGTH_USEFUL.put(3, datas[2]);
	}

	/**
	 * A non-empty array needs five entries, for keys 1 to 5.
	 */
	private void setTemperatureUseful(byte[] datas) {
		if (datas.length == 0)
			return; // this model gives no list: the usability stays as it is
		TEMPERATURE_USEFUL.put(1, datas[0]);
		TEMPERATURE_USEFUL.put(2, datas[1]);
		TEMPERATURE_USEFUL.put(3, datas[2]);
		TEMPERATURE_USEFUL.put(4, datas[3]);
		TEMPERATURE_USEFUL.put(5, datas[4]);
	}

	/**
	 * Unlike its siblings it has no empty-array return, so callers must pass at least three
	 * entries; every call in setModel passes exactly three.
	 */
	private void setRinseTimesUseful(byte[] datas) {
		RINSE_TIMES_USEFUL.put(1, datas[0]);
		RINSE_TIMES_USEFUL.put(2, datas[1]);
		RINSE_TIMES_USEFUL.put(3, datas[2]);
	}

	/**
	 * A non-empty array needs six entries, which go to keys 1, 2, 4, 5, 6 and 7, skipping key 3.
	 */
	private void setSpinDryUseful(byte[] datas) {
		if (datas.length == 0)
			return; // this model gives no list: the usability stays as it is
		SPINDRY_COUNT_USEFUL.put(1, datas[0]);
		SPINDRY_COUNT_USEFUL.put(2, datas[1]);
		SPINDRY_COUNT_USEFUL.put(4, datas[2]);
		SPINDRY_COUNT_USEFUL.put(5, datas[3]);
		SPINDRY_COUNT_USEFUL.put(6, datas[4]);
		SPINDRY_COUNT_USEFUL.put(7, datas[5]);
	}

	/**
	 * A non-empty array needs four entries, for keys 1 to 4, the OPTION_ values.
	 */
	private void setOptionUseful(byte[] datas) {
		if (datas.length == 0)
			return; // this model gives no list: the usability stays as it is
		WASH_OPTION_USEFUL.put(1, datas[0]);
		WASH_OPTION_USEFUL.put(2, datas[1]);
		WASH_OPTION_USEFUL.put(3, datas[2]);
		WASH_OPTION_USEFUL.put(4, datas[3]);
	}

	/**
	 * Each check returns the stored USEFUL or UNUSEFUL value, or 0 (USEFUL) for an index the table
	 * does not hold, such as 0 or 9.
	 */
	public int checkStrengthUsability(int index) {
		return STRENGTH_USEFUL.get(index);
	}

	public int checkTemperatureUsability(int index) {
		return TEMPERATURE_USEFUL.get(index);
	}

	public int checkRinseAddUsability(int index) {
		return RINSE_TIMES_USEFUL.get(index);
	}

	/**
	 * Index 3 is never stored in this table, so it checks as USEFUL.
	 */
	public int checkSpinDryUsability(int index) {
		return SPINDRY_COUNT_USEFUL.get(index);
	}

	public int checkWashOptionUsability(int index) {
		return WASH_OPTION_USEFUL.get(index);
	}

	/**
	 * Payload bytes 2 to 11 mirror frame bytes 10 to 19 as setFromByte decodes them, packed with
	 * the same bit layout. Bytes 0 and 1 are fixed at 0x0A, and bytes 12 and 13 stay 0.
	 */
	public byte[] getByteData() {
		byte[] datas = new byte[14];

		datas[0] = 0x0A;
		datas[1] = 0x0A;

		datas[2] = (byte) getRunStateValue();
		datas[3] = (byte) getModel();

		datas[4] = (byte) (getPurityRinse() | getLeaveWater() << 1
				| getEnergyWash() << 2 | getDegerming() << 3 | getDryParam()
				<< 4);

		// Uses the same bit positions as frame byte 13, plus energyWeight shifted to bits 6 and 7.
		// The byte cast drops anything above bit 7, so energyWeight 1 adds 0x40.
		datas[5] = (byte) (getRinseAdd1() | getRinseAdd2() << 1
				| getRinseAdd3() << 2 | getLockstate() << 3 | getChildLock()
				<< 4 | getEnergyEfficiency() << 5 | getEnergyWeight() << 6);

		// Uses the order of frame byte 14, so when only like is set the byte is 0x80, which the
		// cast stores as -128.
		datas[6] = (byte) (getStrengthSaveTime() | getStrengthStandard() << 1
				| getStrengthStrengthen() << 2 | getPreWashOp() << 3
				| getSoakOp() << 4 | getRemovewrinklesOp() << 5 | getBookOp()
				<< 6 | getLike() << 7);

		// autoPoweroffDay takes the low nibble, so it must stay within 0 to 15 or it overlaps wifi
		// at bit 4.
		datas[7] = (byte) (getAutoPoweroffDay() | getWifi() << 4
				| getCleanBarrelNotice() << 5 | getTooMuchFoam() << 6
				| getSound() << 7);

		datas[8] = (byte) getBookTimeInit();
		// Example: heatingTemperature 3 and rinseCount 2 give 0x23, which setFromByte splits back
		// into 3 and 2.
		datas[9] = (byte) (getHeatingTemperature() | getRinseCount() << 4);
		datas[10] = (byte) getSpindrySpeed();
		datas[11] = (byte) getFunctionActivate();

		return BaseDeviceState.getByteData(devType, (byte) 0xA1, datas);
	}

	public int getModel() {
		return model;
	}

	/**
	 * Stores the model, then for models 1 to 14 resets only the rinse-times table: UNUSEFUL for
	 * MODEL_SPINDRY and MODEL_BARREL_CLEAN, USEFUL for the rest. The other four tables receive
	 * empty arrays and keep their values. Any other value, MODEL_NONE included, is only logged, so
	 * the tables keep what the previous model left; setModel(13) followed by setModel(0) leaves
	 * all rinse options UNUSEFUL.
	 */
	public void setModel(int model) {
		this.model = model;
		switch (model) {
		case MODEL_SPINDRY:// 脱水
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			// UNUSEFUL is a compile-time constant -1, so it narrows to a byte in the array
			// initializer without a cast.
			setRinseTimesUseful(new byte[] { UNUSEFUL, UNUSEFUL, UNUSEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_WOOL:// 羊毛
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_LARGE_WASH:// 大物洗
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_SPORTSWAER:// 运动服
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_EFFICIENT:// 高效
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_MIX:// 混合
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_STANDARD:// 标准
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_SYNTHETIC_FABRIC:// 合成纤维
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_FINE_FABRIC:// 精纺
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_CHILDREN_CLOTHES:// 童装
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_QUICK15MIN:// 快洗15分钟
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_QUICK42MIN:// 快洗42分钟
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_BARREL_CLEAN:// 滚筒清洁
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { UNUSEFUL, UNUSEFUL, UNUSEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		case MODEL_RINSE_AND_SPINDRY:// 漂洗和脱水
			setStrengthUseful(new byte[] {});
			setTemperatureUseful(new byte[] {});
			setRinseTimesUseful(new byte[] { USEFUL, USEFUL, USEFUL });
			setSpinDryUseful(new byte[] {});
			setOptionUseful(new byte[] {});
			break;
		default:
			// The unknown value is logged under the tag test; it was still stored in model above.
			Log.i("test", "" + model + "");
			break;
		}
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getBook() {
		return book;
	}

	public void setBook(int book) {
		this.book = book;
	}

	public int getPreWash() {
		return preWash;
	}

	public void setPreWash(int preWash) {
		this.preWash = preWash;
	}

	public int getWashing() {
		return washing;
	}

	public void setWashing(int washing) {
		this.washing = washing;
	}

	public int getRinsing() {
		return rinsing;
	}

	public void setRinsing(int rinsing) {
		this.rinsing = rinsing;
	}

	public int getSpindry() {
		return spindry;
	}

	public void setSpindry(int spindry) {
		this.spindry = spindry;
	}

	public int getPurityRinse() {
		return purityRinse;
	}

	public void setPurityRinse(int purityRinse) {
		this.purityRinse = purityRinse;
	}

	public int getLeaveWater() {
		return leaveWater;
	}

	public void setLeaveWater(int leaveWater) {
		this.leaveWater = leaveWater;
	}

	public int getDegerming() {
		return degerming;
	}

	public void setDegerming(int degerming) {
		this.degerming = degerming;
	}

	public int getEnergyWash() {
		return energyWash;
	}

	public void setEnergyWash(int energyWash) {
		this.energyWash = energyWash;
	}

	public int getDryParam() {
		return dryParam;
	}

	public void setDryParam(int dryParam) {
		this.dryParam = dryParam;
	}

	public int getRinseAdd1() {
		return rinseAdd1;
	}

	public void setRinseAdd1(int rinseAdd1) {
		this.rinseAdd1 = rinseAdd1;
	}

	public int getRinseAdd2() {
		return rinseAdd2;
	}

	public void setRinseAdd2(int rinseAdd2) {
		this.rinseAdd2 = rinseAdd2;
	}

	public int getRinseAdd3() {
		return rinseAdd3;
	}

	public void setRinseAdd3(int rinseAdd3) {
		this.rinseAdd3 = rinseAdd3;
	}

	public int getLockstate() {
		return lockstate;
	}

	public void setLockstate(int lockstate) {
		this.lockstate = lockstate;
	}

	public int getChildLock() {
		return childLock;
	}

	public void setChildLock(int childLock) {
		this.childLock = childLock;
	}

	public int getEnergyEfficiency() {
		return energyEfficiency;
	}

	public void setEnergyEfficiency(int energyEfficiency) {
		this.energyEfficiency = energyEfficiency;
	}

	public int getEnergyWeight() {
		return energyWeight;
	}

	public void setEnergyWeight(int energyWeight) {
		this.energyWeight = energyWeight;
	}

	public int getStrengthSaveTime() {
		return strengthSaveTime;
	}

	public void setStrengthSaveTime(int strengthSaveTime) {
		this.strengthSaveTime = strengthSaveTime;
	}

	public int getStrengthStandard() {
		return strengthStandard;
	}

	public void setStrengthStandard(int strengthStandard) {
		this.strengthStandard = strengthStandard;
	}

	public int getStrengthStrengthen() {
		return strengthStrengthen;
	}

	public void setStrengthStrengthen(int strengthStrengthen) {
		this.strengthStrengthen = strengthStrengthen;
	}

	public int getPreWashOp() {
		return preWashOp;
	}

	public void setPreWashOp(int preWashOp) {
		this.preWashOp = preWashOp;
	}

	public int getSoakOp() {
		return soakOp;
	}

	public void setSoakOp(int soakOp) {
		this.soakOp = soakOp;
	}

	public int getRemovewrinklesOp() {
		return removewrinklesOp;
	}

	public void setRemovewrinklesOp(int removewrinklesOp) {
		this.removewrinklesOp = removewrinklesOp;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getBookOp() {
		return bookOp;
	}

	public void setBookOp(int bookOp) {
		this.bookOp = bookOp;
	}

	public int getWifi() {
		return wifi;
	}

	public void setWifi(int wifi) {
		this.wifi = wifi;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getAutoPoweroffDay() {
		return autoPoweroffDay;
	}

	public void setAutoPoweroffDay(int autoPoweroffDay) {
		this.autoPoweroffDay = autoPoweroffDay;
	}

	public int getRunStateValue() {
		return runStateValue;
	}

	public void setRunStateValue(int runStateValue) {
		this.runStateValue = runStateValue;
	}

	public int getWashProcessValue() {
		return washProcessValue;
	}

	public void setWashProcessValue(int washProcessValue) {
		this.washProcessValue = washProcessValue;
	}

	public int getFunctionActivate() {
		return functionActivate;
	}

	public void setFunctionActivate(int functionActivate) {
		this.functionActivate = functionActivate;
	}

	public int getBookTimeInit() {
		return bookTimeInit;
	}

	public void setBookTimeInit(int bookTimeInit) {
		this.bookTimeInit = bookTimeInit;
	}

	public int getHeatingTemperature() {
		return heatingTemperature;
	}

	public void setHeatingTemperature(int heatingTemperature) {
		this.heatingTemperature = heatingTemperature;
	}

	public int getRinseCount() {
		return rinseCount;
	}

	public void setRinseCount(int rinseCount) {
		this.rinseCount = rinseCount;
	}

	public int getSpindrySpeed() {
		return spindrySpeed;
	}

	public void setSpindrySpeed(int spindrySpeed) {
		this.spindrySpeed = spindrySpeed;
	}

	public int getLatestKeyName() {
		return latestKeyName;
	}

	public void setLatestKeyName(int latestKeyName) {
		this.latestKeyName = latestKeyName;
	}

	public static byte getDevType() {
		return devType;
	}

	/**
	 * Changes the static code for every instance, including what query sends.
	 */
	public static void setDevType(byte devType) {
		RollWasherState.devType = devType;
	}

	public int getTooMuchFoam() {
		return tooMuchFoam;
	}

	public void setTooMuchFoam(int tooMuchFoam) {
		this.tooMuchFoam = tooMuchFoam;
	}

	public int getCleanBarrelNotice() {
		return cleanBarrelNotice;
	}

	public void setCleanBarrelNotice(int cleanBarrelNotice) {
		this.cleanBarrelNotice = cleanBarrelNotice;
	}

	public int getBookRemainingTimeHour() {
		return bookRemainingTimeHour;
	}

	public void setBookRemainingTimeHour(int bookRemainingTimeHour) {
		this.bookRemainingTimeHour = bookRemainingTimeHour;
	}

	public int getBookRemainingTimeMin() {
		return bookRemainingTimeMin;
	}

	public void setBookRemainingTimeMin(int bookRemainingTimeMin) {
		this.bookRemainingTimeMin = bookRemainingTimeMin;
	}

	public int getLifeTestTime() {
		return lifeTestTime;
	}

	public void setLifeTestTime(int lifeTestTime) {
		this.lifeTestTime = lifeTestTime;
	}

	public int getFaultCode() {
		return faultCode;
	}

	public void setFaultCode(int faultCode) {
		this.faultCode = faultCode;
	}

	public int getModelCount() {
		return modelCount;
	}

	public void setModelCount(int modelCount) {
		this.modelCount = modelCount;
	}

	public int getWaterInType() {
		return waterInType;
	}

	public void setWaterInType(int waterInType) {
		this.waterInType = waterInType;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getBottomType() {
		return bottomType;
	}

	public void setBottomType(int bottomType) {
		this.bottomType = bottomType;
	}

	public int getMaxSpindrySpeed() {
		return maxSpindrySpeed;
	}

	public void setMaxSpindrySpeed(int maxSpindrySpeed) {
		this.maxSpindrySpeed = maxSpindrySpeed;
	}

}
