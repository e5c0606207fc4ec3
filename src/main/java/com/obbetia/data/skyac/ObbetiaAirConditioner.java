/*
 * Builds and parses the byte frames exchanged with an air conditioner and its WiFi module:
 * outgoing control, status-query and WiFi-command frames, and the replies to them. All device
 * state lives in static fields, so every instance shares one set of control bytes (data1–data14)
 * and one set of per-mode memories. The constructor resets the control bytes, setKey and the set*
 * methods edit bit fields in them, and output() serialises them with a CRC16 check code.
 * getAirConditionerState is the receive path: it picks the last checksummed frame from a buffer,
 * fills an AirConditionerKey, and writes the reported bytes back into the static state so the next
 * command starts from what the unit reported. The frames built by output, getStatusData and the
 * WiFi methods start with two header bytes, destination, source and a length byte that counts the
 * whole frame including its two trailing check bytes.
 */
package com.obbetia.data.skyac;

import com.obbetia.data.state.BaseDeviceState;

import java.util.Arrays;

public class ObbetiaAirConditioner {
    /**
     * Both header bytes open every frame built here, and get_latest_data scans a received buffer
     * for this two-byte pair to find where frames start.
     */
    private static final byte frameHDR1 = (byte)0x7a;
    private static final byte frameHDR2 = (byte)0x7a;
    /**
     * srcAddress, dstAddress and acCOMD are reassigned by each frame builder before use, so a WiFi
     * command leaves no WiFi destination or command behind in the next control or status frame.
     */
    private static byte srcAddress = (byte)0xD5;
    private static byte dstAddress = (byte)0x21;
    /**
     * acID1 and acID2 stay zero in the shown code and are copied into bytes 5 and 6 of every built
     * frame.
     */
    private static byte acID1 = (byte)0x00;
    private static byte acID2 = (byte)0x00;
    private static byte acCOMD = (byte)0xA1;
    /**
     * acDATA0 and acDATA1 are echoed at bytes 8 and 9 of outgoing frames. getAirConditionerState
     * overwrites them with bytes 8 and 9 of any checksummed reply, so later commands repeat the
     * values the device last sent.
     */
    private static byte acDATA0 = (byte)0x10;
    private static byte acDATA1 = (byte)0x10;
    private static byte functionCode = (byte)0x01;
    /**
     * infoLength is a scratch value: each builder sets it to the frame's total length with the CRC
     * included, and some builders also use it to size the result array.
     */
    private static byte infoLength = (byte)0x10;
    /**
     * Bit layout of the control bytes as the masks in setKey use it: data1 bit 7 super wind, bits
     * 4–6 wind speed, bit 3 power, bits 0–2 mode; data2 bit 6 mute, bit 5 Fahrenheit flag, bits
     * 0–4 temperature code; data3 high nibble left-right swing, low nibble up-down swing; data4
     * bit 7 light, bit 6 health, bit 4 auxiliary heating, bits 2–3 temperature display, bit 1
     * sleep, bit 0 energy saving.
     */
    private static byte data1 = (byte)0x00;
    private static byte data2 = (byte)0x00;
    private static byte data3 = (byte)0x00;
    private static byte data4 = (byte)0x00;
    private static byte data5 = (byte)0x00;
    private static byte data6 = (byte)0x00;
    private static byte data7 = (byte)0x00;
    private static byte data8 = (byte)0x00;
    private static byte data9 = (byte)0x00;
    private static byte data10 = (byte)0x00;
    private static byte data13 = (byte)0x00;
    private static byte data14 = (byte)0x00;
    /**
     * WIFIADDR serves as the destination of WiFi frames and, in getAirConditionerState, as the
     * source byte (index 3) that marks a reply as coming from the WiFi module.
     */
    private static final byte WIFIADDR = (byte)0xD1;
    /**
     * Set by getTemperatureMode; the unit decisions in setTemperatureInt, saveTemperatureInt and
     * setKey read data2 bit 5 rather than this flag.
     */
    private static boolean temperatureDegree = true; // 摄氏度/华氏度
    /**
     * timeoff and timeon gate the timer helpers: getTimeOffHigh3/Low8 and getTimeOnHigh3/Low8
     * return 0 unless the matching getTime*Power call last received 1.
     */
    private static boolean timeoff = false;
    private static boolean timeon = false;
    private static int currentTemperature = 0;
    /**
     * Drives the Power toggle key in setKey and is resynced from data1 bit 3 of every status
     * reply.
     */
    private static boolean PowerState = true;

    /**
     * 操作数据
     */
    private static int rememberCoolTemperture = 0; //记录制冷时的温度
    /**
     * Celsius memories hold offsets from 16, so the 10 here means 26 °C. setTemperatureInt and
     * saveTemperatureInt write them, and the mode keys in setKey restore them into data2.
     */
    private static int rememberHeatTemperture = 10;
    private static int rememberAirSUPPLYTemperture = 0;
    private static int rememberDEHUMIDITYTemperture = 0;
    /**
     * Fahrenheit memories hold the degree value itself (61–88 is the mapped range) and pass
     * through getFahrenheitByte when a mode key restores them.
     */
    private static int rememberCoolFahrenheitTemperture = 0; //记录制冷时的温度
    private static int rememberHeatFahrenheitTemperture = 10;
    private static int rememberAirSUPPLYFahrenheitTemperture = 0;
    private static int rememberDEHUMIDITYFahrenheitTemperture = 0;
    /**
     * Wind-speed gears per mode, recorded by getWindSpeed and saveWindSpeed under whichever mode
     * data1 holds at that moment; there is no DEHUMIDITY slot.
     */
    private static int rememberCoolWindSpeed = 0; //风速--
    private static int rememberHeatWindSpeed = 0;
    private static int rememberAirSUPPLYWindSpeed = 0;
    private static int rememberAutoWindSpeed = 0;
    /**
     * Remembered data3 swing bytes per mode, written by saveWindDirection and copied back whole
     * into data3 by the mode keys.
     */
    private static byte rememberCoolWindDirection = 0;// 风向
    private static byte rememberHeatWindDirection = 0;
    private static byte rememberAirSUPPLYWindDirection = 0;
    private static byte rememberAutoWindDirection = 0;
    private static byte rememberDEHUMIDITYDirection = 0;

    /**
     * Toggled by HEALTHPM2_5 and SLEEPMODE in setKey. getAirConditionerState overwrites both from
     * data4 bits 6 and 1 of each status reply, so the next toggle flips the state the device
     * reported.
     */
    private static boolean t_healthPM2_5 = true;
    private static boolean t_sleep = false;

    // ctrl cmd(1Byte)
    public static final int TurnOnKey = 100;
    public static final int TurnOffKey = 101;
    public static final int SWINGOFF = 103; //风向，上下左右摆动关闭。
    public static final int SWINGLeftRightKey = 104; //风向，左右摆动
    public static final int SWINGUpDownKey = 105; //风向，上下摆动
    public static final int SWINGLeftRightUpDownKey = 106; //风向，上下左右摆动
    public static final int ModeAUTO = 107;
    public static final int ModeCOOL = 108;
    public static final int ModeHEAT = 109;
    public static final int ModeDEHUMIDITY = 110;  //抽湿
    public static final int ModeAIRSUPPLY = 111;   // 送风
    public static final int WINDSPEEDAUTO = 112;
    public static final int WINDSPEED1 = 113;
    public static final int WINDSPEED2 = 114;
    public static final int WINDSPEED3 = 115;
    public static final int WINDSPEED4 = 116;
    public static final int SLEEPMODE = 117;
    public static final int HEALTHPM2_5 = 118;
    public static final int WINDSPEED5 = 119;
    public static final int LIGHTON = 120;
    public static final int LIGHTOFF = 121;
    public static final int CELSIUSTOFAHRENHEIT = 122; // 摄氏度到华氏度
    public static final int FAHRENHEITTOCELSIUS = 123;
    /**
     * QUERYMODE is the only key for which setKey returns something other than a control frame;
     * WINDSPEED6 selects gear 6, which getFanName reports as NoGear.
     */
    public static final int QUERYMODE = 1000;
    public static final int WINDSPEED6 = 1190;
    public static final int Power = 10;
    public static final int ModeKey = 7;
    public static final int WindSpeedKey = 6;
    public static final int TimeOnKey = 8;
    public static final int TimeOFFKey = 9;
    public static final int SWING = 68;
    public static final int TemperatureAddKey = 21;   //温度 +
    public static final int TemperatureSubKey = 22;

    /**
     * Destination of control and status frames, and the source byte getAirConditionerState matches
     * to parse a unit status reply.
     */
    private static final byte AirConditionADDR = 0x21;

    /**
     * Each construction resets the shared static control bytes, so creating another instance
     * discards the control state already built through any existing instance.
     */
    public ObbetiaAirConditioner() {
        try {
            setDefalut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认设置
     *
     * @throws Exception
     */
    private void setDefalut() throws Exception {

        data1 = (byte) 0x00;// 工作模式
        data2 = (byte) 0x00;// 温度
        data3 = (byte) 0x00;// 风向 低四位上下摆风  高四位左右摆风
        // data4 starts as 0x84, which sets bits 7 and 2: light on and a temperature display field
        // (bits 2–3) of 1. Every other control bit starts clear, so data1 begins in AUTO mode with
        // the power bit off.
        data4 = (byte) 0x84;
        data5 = (byte) 0x00;
        data6 = (byte) 0x00;
        data7 = (byte) 0x00;
        data8 = (byte) 0x00;
        data9 = (byte) 0x00;
        data10 = (byte) 0x00;
        data13 = (byte) 0x00;
        data14 = (byte) 0x00;
        // The frame that output() returns is discarded here; the call still prints it through
        // showBinary.
        this.output();

    }


    /**
     * 获取WIFI模块信息
     */
    public byte[] get_WIFI_INFO(int cmd) {
        // Builds a 13-byte WiFi command: the 11-byte header with the command at byte 10, then two
        // CRC bytes. infoLength 13 goes into byte 4 and also sizes res, so the header must stay 11
        // bytes for the check code to fit exactly.
        infoLength = (byte) 13;
        srcAddress = (byte) 0xD5;
        dstAddress = WIFIADDR;  //WIFI特有
        acCOMD = (byte) 0xA7;
        // WIFI命令（版本、查询名字、设置名字、复位等）
        byte cmdByte = (byte) cmd;
        byte[] ch = new byte[11];
        ch[0] = frameHDR1;
        ch[1] = frameHDR2;
        ch[2] = dstAddress;
        ch[3] = srcAddress;
        ch[4] = infoLength;

        ch[5] = acID1;
        ch[6] = acID2;
        ch[7] = acCOMD;

        ch[8] = acDATA0;
        ch[9] = acDATA1;

        ch[10] = cmdByte;
        byte[] checkCodeHL = CRC16.GetCRC16(ch);
        byte[] res = new byte[infoLength];
        System.arraycopy(ch, 0, res, 0, ch.length);
        System.arraycopy(checkCodeHL, 0, res, ch.length, checkCodeHL.length);
        showBinary(res);
        return res;

    }


    /**
     * Parses pairs of lowercase hex digits into bytes, e.g. "1a" gives 1*16 + 10 = 26. Any other
     * character makes indexOf return -1 (so "1A" gives 16 - 1 = 15), an odd final character is
     * ignored, and each byte is printed to standard output.
     */
    public static byte[] hex2byte(String hex) {
        String digital = "0123456789abcdef";
        char[] hex2char = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];
        int temp;
        for (int i = 0; i < bytes.length; i++) {
            temp = digital.indexOf(hex2char[2 * i]) * 16;
            temp += digital.indexOf(hex2char[2 * i + 1]);
            bytes[i] = (byte) (temp & 0xff);
            System.out.println("byte:" + bytes[i]);
        }
        return bytes;
    }

    /**
     * 设置WIFI模块信息（固件升级）
     */
    public byte[] set_WIFI_INFO(int cmd, String url, String checkcode, long filesize) {
        // Only cmd 2 produces a frame; any other cmd returns null. The frame is the 11-byte WiFi
        // header, the checkcode hex bytes, the file size as four big-endian bytes and the URL
        // bytes in the platform default charset, followed by two CRC bytes.
        infoLength = (byte) 13;
        srcAddress = (byte) 0xD5;
        dstAddress = WIFIADDR;  //WIFI特有
        acCOMD = (byte) 0xA7;
        // WIFI命令（版本、查询名字、设置名字、复位等）
        byte cmdByte = (byte) cmd;
        byte[] file_size = new byte[4];
        byte[] b_url = url.getBytes();

        // Big-endian split of the low 32 bits of filesize: 0x012345 becomes 00 01 23 45, and any
        // higher bits are dropped.
        byte byte0 = (byte)((filesize >> 24) & 0xFFL);
        byte byte1 = (byte)((filesize >> 16) & 0xFFL);
        byte byte2 = (byte)((filesize >> 8) & 0xFFL);
        byte byte3 = (byte)((filesize >> 0) & 0xFFL);

        file_size[0] = byte0;
        file_size[1] = byte1;
        file_size[2] = byte2;
        file_size[3] = byte3;
        byte[] b_checkcode = hex2byte(checkcode);
        byte[] res = null;

        if (cmd == 2) {
//                app下发固件升级信息
            byte[] ch = new byte[11];
            ch[0] = frameHDR1;
            ch[1] = frameHDR2;
            ch[2] = dstAddress;
            ch[3] = srcAddress;
            ch[4] = infoLength;

            ch[5] = acID1;
            ch[6] = acID2;
            ch[7] = acCOMD;

            ch[8] = acDATA0;
            ch[9] = acDATA1;

            ch[10] = cmdByte;

            byte[] cmdAndname = new byte[ch.length + 4 + b_checkcode.length + b_url.length];
            // Length byte is the total frame length including the CRC, kept to its low 8 bits. It
            // is written into byte 4 before the CRC is taken so that the check covers it. Example:
            // 16 checkcode bytes and a 30-byte URL give 11 + 16 + 4 + 30 = 61, so 63.
            infoLength = (byte) ((cmdAndname.length + 2) & 0xff);
            System.arraycopy(ch, 0, cmdAndname, 0, ch.length);
            System.arraycopy(b_checkcode, 0, cmdAndname, ch.length, b_checkcode.length);
            System.arraycopy(file_size, 0, cmdAndname, ch.length + b_checkcode.length, file_size.length);
            System.arraycopy(b_url, 0, cmdAndname, ch.length + b_checkcode.length + file_size.length, b_url.length);
            cmdAndname[4] = infoLength;
            byte[] checkCodeHL = CRC16.GetCRC16(cmdAndname);
            res = new byte[cmdAndname.length + 2];
            System.arraycopy(cmdAndname, 0, res, 0, cmdAndname.length);
            System.arraycopy(checkCodeHL, 0, res, cmdAndname.length, checkCodeHL.length);
            // res.length equals cmdAndname.length + 2, the same value already in byte 4, so this
            // rewrites an identical length after the CRC was computed and the check code stays
            // valid.
            res[4] = (byte) (res.length & 0xff);
            showBinary(res);
        }

        return res;
    }

    /**
     * 设置WIFI模块信息
     */
    public byte[] set_WIFI_INFO(int cmd, String name) {
        // cmd 6 sends a length-prefixed name, cmds 1 and 4 send the bare 13-byte command, and any
        // other cmd returns null.
        infoLength = (byte) 13;
        srcAddress = (byte) 0xD5;
        dstAddress = WIFIADDR;  //WIFI特有
        acCOMD = (byte) 0xA7;
        // WIFI命令（版本、查询名字、设置名字、复位等）
        byte cmdByte = (byte) cmd;
        byte[] ac_name = name.getBytes();

        if (cmd == 6) {

            int namelen = ac_name.length;
            byte[] cmdAndname = new byte[11 + 1 + ac_name.length];
            // infoLength is computed before ch is filled so byte 4 already carries the final
            // length: a name "AC" gives 11 + 1 + 2 = 14 bytes before the CRC, so 16.
            infoLength = (byte) ((cmdAndname.length + 2) & 0xff);
            byte[] ch = new byte[11];
            ch[0] = frameHDR1;
            ch[1] = frameHDR2;
            ch[2] = dstAddress;
            ch[3] = srcAddress;
            ch[4] = infoLength;

            ch[5] = acID1;
            ch[6] = acID2;
            ch[7] = acCOMD;

            ch[8] = acDATA0;
            ch[9] = acDATA1;

            ch[10] = cmdByte;
            System.arraycopy(ch, 0, cmdAndname, 0, ch.length);
            // The prefix counts the bytes of the encoded name, not its characters, truncated to 8
            // bits.
            cmdAndname[ch.length] = (byte) (namelen & 0xff);
            System.arraycopy(ac_name, 0, cmdAndname, ch.length + 1, ac_name.length);
            byte[] checkCodeHL = CRC16.GetCRC16(cmdAndname);
            byte[] res = new byte[cmdAndname.length + 2];
            System.arraycopy(cmdAndname, 0, res, 0, cmdAndname.length);
            System.arraycopy(checkCodeHL, 0, res, cmdAndname.length, checkCodeHL.length);
            showBinary(res);
            return res;
        } else if (cmd == 1 | cmd == 4) {
            byte[] ch = new byte[11];
            ch[0] = frameHDR1;
            ch[1] = frameHDR2;
            ch[2] = dstAddress;
            ch[3] = srcAddress;
            ch[4] = infoLength;

            ch[5] = acID1;
            ch[6] = acID2;
            ch[7] = acCOMD;

            ch[8] = acDATA0;
            ch[9] = acDATA1;

            ch[10] = cmdByte;

            byte[] cmdAndname = new byte[11];
            infoLength = (byte) ((cmdAndname.length + 2) & 0xff);
            byte[] checkCodeHL = CRC16.GetCRC16(ch);
            byte[] res = new byte[cmdAndname.length + 2];
            System.arraycopy(ch, 0, res, 0, ch.length);
            System.arraycopy(checkCodeHL, 0, res, ch.length, checkCodeHL.length);
            showBinary(res);
            return res;
        }
        return null;
    }

    /**
     * Serialises the shared control bytes into a 24-byte frame: header, addresses, length, IDs,
     * command 0xA1, acDATA0/1, data13, data14, then data1–data10 at bytes 12–21 and two CRC bytes.
     * setKey (except QUERYMODE) and the set* methods return this frame, so what it sends is
     * whatever the static fields hold at call time.
     */
    private byte[] output() {
        infoLength = (byte) 24;
        srcAddress = (byte) 0xD5;
        dstAddress = AirConditionADDR;  //空调地址
        acCOMD = (byte) 0xA1;
        byte[] ch = new byte[22];
        ch[0] = frameHDR1;
        ch[1] = frameHDR2;
        ch[2] = dstAddress;
        ch[3] = srcAddress;
        ch[4] = infoLength;
        ch[5] = acID1;
        ch[6] = acID2;
        ch[7] = acCOMD;
        ch[8] = acDATA0;
        ch[9] = acDATA1;
        ch[10] = data13;
        ch[11] = data14;

        ch[12] = data1;
        ch[13] = data2;
        ch[14] = data3;
        ch[15] = data4;
        ch[16] = data5;
        ch[17] = data6;
        ch[18] = data7;
        ch[19] = data8;
        ch[20] = data9;
        ch[21] = data10;

        // Recomputes infoLength as 22 + 2 = 24, matching the value already written into byte 4,
        // and sizes res with it.
        infoLength = (byte) ((ch.length + 2) & 0xff);
        byte[] checkCodeHL = CRC16.GetCRC16(ch);
        byte[] res = new byte[infoLength];
        System.arraycopy(ch, 0, res, 0, ch.length);
        System.arraycopy(checkCodeHL, 0, res, ch.length, checkCodeHL.length);
        showBinary(res);
        return res;
    }

    /**
     * Maps a Fahrenheit setpoint from 61 to 88 to the 5-bit code stored in data2 bits 0–4, e.g. 70
     * gives 21. Any value outside 61–88 falls to the default and gives 0, the same code as 61.
     */
    private static byte getFahrenheitByte(int f) {
        byte t;
        switch (f) {
            case 61:
                t = 0;
                break;
            case 62:
                t = 1;
                break;
            case 63:
                t = 17;
                break;
            case 64:
                t = 2;
                break;
            case 65:
                t = 18;
                break;
            case 66:
                t = 3;
                break;
            case 67:
                t = 19;
                break;
            case 68:
                t = 4;
                break;
            case 69:
                t = 5;
                break;
            case 70:
                t = 21;
                break;
            case 71:
                t = 6;
                break;
            case 72:
                t = 22;
                break;
            case 73:
                t = 7;
                break;
            case 74:
                t = 23;
                break;
            case 75:
                t = 8;
                break;
            case 76:
                t = 24;
                break;
            case 77:
                t = 9;
                break;
            case 78:
                t = 10;
                break;
            case 79:
                t = 26;
                break;
            case 80:
                t = 11;
                break;
            case 81:
                t = 27;
                break;
            case 82:
                t = 12;
                break;
            case 83:
                t = 28;
                break;
            case 84:
                t = 13;
                break;
            case 85:
                t = 29;
                break;
            case 86:
                t = 14;
                break;
            case 87:
                t = 15;
                break;
            case 88:
                t = 31;
                break;
            default:
                t = 0;
                break;
        }
        return t;
    }

    /**
     * Inverse of getFahrenheitByte for codes read back from data2, e.g. 21 gives 70. It also
     * accepts codes getFahrenheitByte never produces: 20, 25 and 30 map to 68, 77 and 86, while 16
     * and any unlisted value map to 61.
     */
    private static int getFahrenheitInt(byte f) {
        int t;
        switch (f) {
            case 0:
                t = 61;
                break;
            case 1:
                t = 62;
                break;
            case 17:
                t = 63;
                break;
            case 2:
                t = 64;
                break;
            case 18:
                t = 65;
                break;
            case 3:
                t = 66;
                break;
            case 19:
                t = 67;
                break;
            case 20:
            case 4:
                t = 68;
                break;
            case 5:
                t = 69;
                break;
            case 21:
                t = 70;
                break;
            case 6:
                t = 71;
                break;
            case 22:
                t = 72;
                break;
            case 7:
                t = 73;
                break;
            case 23:
                t = 74;
                break;
            case 8:
                t = 75;
                break;
            case 24:
                t = 76;
                break;
            case 25:
            case 9:
                t = 77;
                break;
            case 10:
                t = 78;
                break;
            case 26:
                t = 79;
                break;
            case 11:
                t = 80;
                break;
            case 27:
                t = 81;
                break;
            case 12:
                t = 82;
                break;
            case 28:
                t = 83;
                break;
            case 13:
                t = 84;
                break;
            case 29:
                t = 85;
                break;
            case 30:
            case 14:
                t = 86;
                break;
            case 15:
                t = 87;
                break;
            case 16:
                t = 61;
                break;
            case 31:
                t = 88;
                break;
            default:
                t = 61;
                break;
        }
        return t;
    }

    /**
     * Places the super-wind flag in bit 7 of data1; callers clear that bit with mask 0x7F before
     * OR-ing it in.
     */
    private byte getSuper(int isuper) {
        return (byte) (isuper << 7);
    }

    /**
     * Besides encoding the gear into data1 bits 4–6 (capped at 6, so 9 becomes 0x60), this records
     * the uncapped gear in the memory of the mode currently in data1. The mode keys in setKey
     * therefore set the mode bits before calling it, so the gear lands under the new mode.
     */
    private byte getWindSpeed(int gear) {
        if (getModeName(data1 & 0x07) == ModeList.COOL) {
            System.out.println("sub: cool");
            rememberCoolWindSpeed = gear;
        }
        if (getModeName(data1 & 0x07) == ModeList.HEAT) {
            System.out.println("sub: heat");
            rememberHeatWindSpeed = gear;
        }
        if (getModeName(data1 & 0x07) == ModeList.AIRSUPPLY) {
            System.out.println("sub: air");
            rememberAirSUPPLYWindSpeed = gear;
        }

        if (getModeName(data1 & 0x07) == ModeList.AUTO) {
            System.out.println("sub: auto");
            rememberAutoWindSpeed = gear;
        }
        System.out.println("get wind Cool:" + rememberCoolWindSpeed
                + "\n Heat:" + rememberHeatWindSpeed
                + "\n AirSUPPLY:" + rememberAirSUPPLYWindSpeed
                + "\n Auto:" + rememberAutoWindSpeed
                + "\n data:" + (data1 & 0x07));
        return (byte) ((gear > 6 ? 6 : gear) << 4);
    }

    /**
     * Same per-mode bookkeeping as getWindSpeed without encoding anything; getAirConditionerState
     * calls it with the reported gear while data1 still holds the mode from before that reply.
     */
    private static void saveWindSpeed(int gear) {
        if (getModeName(data1 & 0x07) == ModeList.COOL) {
            rememberCoolWindSpeed = gear;
        }
        if (getModeName(data1 & 0x07) == ModeList.HEAT) {
            rememberHeatWindSpeed = gear;
        }
        if (getModeName(data1 & 0x07) == ModeList.AIRSUPPLY) {
            rememberAirSUPPLYWindSpeed = gear;
        }
        if (getModeName(data1 & 0x07) == ModeList.AUTO) {
            rememberAutoWindSpeed = gear;
        }
        System.out.println("save wind fan Cool:" + rememberCoolWindSpeed
                + "\n Heat:" + rememberHeatWindSpeed
                + "\n AirSUPPLY:" + rememberAirSUPPLYWindSpeed
                + "\n Auto:" + rememberAutoWindSpeed
                + "\n data:" + (data1 & 0x07));
    }

    /**
     * 保存不同模式的风向
     *
     * @param wind_direction
     */
    private static void saveWindDirection(byte wind_direction) {

        // Stores the swing byte under the mode in data1 bits 0–2; unlike the wind-speed memory,
        // DEHUMIDITY has its own slot here.
        if (getModeName(data1 & 0x07) == ModeList.COOL) {
            System.out.println("sub: cool");
            rememberCoolWindDirection = wind_direction;
        }
        if (getModeName(data1 & 0x07) == ModeList.HEAT) {
            System.out.println("sub: heat");
            rememberHeatWindDirection = wind_direction;
        }
        if (getModeName(data1 & 0x07) == ModeList.AIRSUPPLY) {
            System.out.println("sub: air");
            rememberAirSUPPLYWindDirection = wind_direction;
        }
        if (getModeName(data1 & 0x07) == ModeList.AUTO) {
            System.out.println("sub: auto");
            rememberAutoWindDirection = wind_direction;
        }
        if (getModeName(data1 & 0x07) == ModeList.DEHUMIDITY) {
            System.out.println("sub: dehumidity");
            rememberDEHUMIDITYDirection = wind_direction;
        }
    }

    /**
     * Power flag for data1 bit 3; callers clear it with mask 0xF7 first. Most setKey cases force
     * it to 1, so those keys also switch the unit on.
     */
    private byte getPower(int ipower) {
        return (byte) (ipower << 3);
    }

    /**
     * Caps the mode at 4 (HEAT) for data1 bits 0–2; getModeName maps the same 0–4 values back to
     * ModeList.
     */
    private byte getMode(int imode) {
        return (byte) ((imode > 4) ? 4 : imode);
    }

    /**
     * Mute flag for data2 bit 6; callers clear it with mask 0xBF, and setKey only ever passes 0.
     */
    private byte getMute(int isound) {
        return (byte) (isound << 6);
    }

    /**
     * Produces data2 bit 5 (cleared with mask 0xDF in setKey) and records the choice in
     * temperatureDegree, where only 1 counts as Fahrenheit; setKey passes only 0 or 1.
     */
    private byte getTemperatureMode(int tmode) {
        if (tmode == 1) {
            temperatureDegree = true;
        } else {
            temperatureDegree = false;
        }
        return (byte) (tmode << 5);
    }

    /**
     * Casts the code for data2 bits 0–4 without a range check; callers mask with 0xE0 and pass
     * either a value already clamped to 0–16 or a remembered one.
     */
    private static byte getTemperature(int t) {
        System.out.println("data T:" + t);
        return (byte) t;
    }

    /**
     * Prints the frame length, then each byte as two lowercase hex digits: for 0x0a, toHexString
     * gives "a" and ("0" + "a").substring(0, 2) is "0a"; for 0xff, "0ff".substring(1, 3) is "ff".
     */
    private void showBinary(byte[] code) {

        char[] c = new char[8];
        System.out.println("length:" + code.length);
        for (int k = 0; k < code.length; k++) {
            for (int i = 0; i < c.length; i++) {
		        c[7 - i] = (char) (((code[k] >> i) & 0x1) + '0');
            }
            String newN = Integer.toHexString(code[k] & 0x0ff);
            int len = newN.length();
            String newNo = ("0" + newN).substring(len - 1, len + 1);
            System.out.print(" " + newNo);
        }
        System.out.println("   ");
    }

    /**
     * Only t == 1 sets the left-right bit, 0x10 in the high nibble of data3; any other value
     * yields 0.
     */
    private byte getWindLeftRight(int t) {
        byte windd = 0;
        if (t == 1) {
            windd = 1;
        }
        return (byte) (windd << 4);
    }

    /**
     * Only t == 1 sets the up-down bit, 0x01 in the low nibble of data3; any other value yields 0.
     */
    private byte getWindUpDown(int t) {
        byte wind = 0;
        if (t == 1) {
            wind = (byte) t;
        }
        return wind;
    }

    /**
     * Light flag for data4 bit 7, cleared with mask 0x7f in setKey.
     */
    private byte getLight(int t) {
        return (byte) (t << 7);
    }

    private byte getEnergySaving(int t) {
        return (byte) t;
    }

    /**
     * Health flag for data4 bit 6, cleared with mask 0xbf in setKey.
     */
    private byte getHealth(int t) {
        return (byte) (t << 6);
    }

    private byte getAir(int t) {
        return (byte) (t << 5);
    }

    /**
     * getDry and getAuxiliaryHeating both target bit 4; getAirConditionerState reads that one bit
     * into auxiliary_heating, ventilation, dry and heat.
     */
    private byte getDry(int t) {
        return (byte) (t << 4);
    }

    /**
     * Two-bit display field at bits 2–3, the same bits getAirConditionerState reads into
     * temperatureShowMode.
     */
    private byte getTemperatureShow(int t) {
        return (byte) (t << 2);
    }

    /**
     * Sleep flag for data4 bit 1, cleared with mask 0xfd in setKey.
     */
    private byte getSleep(int t) {
        return (byte) (t << 1);
    }

    private byte getAuxiliaryHeating(int t) {
        return (byte) (t << 4);
    }

    private byte getCool(int t) {
        return (byte) t;
    }

    private byte getTimeMode(int t) {
        return (byte) (t << 7);
    }

    private byte getWithBodyFeelPower(int t) {
        return (byte) (t << 6);
    }

    /**
     * Returns the flag in bit 7 and latches timeoff for the high and low helpers; values other
     * than 0 and 1 leave timeoff unchanged.
     */
    private byte getTimeOffPower(int t) {
        if (t == 0) {
            timeoff = false;
        } else if (t == 1) {
            timeoff = true;
        }
        return (byte) (t << 7);
    }

    /**
     * Returns t in the high nibble only while timeoff is set, e.g. 5 gives 0x50, and 0 otherwise.
     */
    private byte getTimeOffHigh3(int t) {
        byte a = 0;
        if (timeoff) {
            a = (byte) t;
        }
        return (byte) (a << 4);
    }

    /**
     * Returns the flag in bit 3 and latches timeon; values other than 0 and 1 leave timeon
     * unchanged.
     */
    private byte getTimeOnPower(int t) {
        if (t == 0) {
            timeon = false;
        } else if (t == 1) {
            timeon = true;
        }
        return (byte) (t << 3);
    }

    /**
     * Returns t unshifted while timeon is set, 0 otherwise; the caller decides where these bits
     * go.
     */
    private byte getTimeOnHigh3(int t) {
        byte a = 0;
        if (timeon) {
            a = (byte) t;
        }
        return a;
    }

    private byte getTimeOnLow8(int t) {
        byte a = 0;
        if (timeon) {
            a = (byte) t;
        }
        return a;
    }

    private byte getTimeOffLow8(int t) {
        byte a = 0;
        if (timeoff) {
            a = (byte) t;
        }
        return a;
    }

    /**
     * Rounds half up for positive results: 77 gives 45 * 5 / 9.0 + 0.5 = 25.5, truncated to 25;
     * 100 gives 37.78 + 0.5, truncated to 38.
     */
    private int FahrenheitToCentigrade(int f) {
        float c = (float) ((f - 32) * 5 / 9.0 + 0.5);
        return (int) c;
    }

    /**
     * Treats b as tenths of a degree Celsius: 25 and 3 give 253 * 9 / 50.0 + 32.5 = 78.04,
     * truncated to 78.
     */
    private static int CentigradeToFahrenheit(int c,int b) {
        float f = (float) (( c * 10 + b) * 9 / 50.0 + 32.5);
        return (int) f;
    }

    /**
     * Powers on, then encodes the setpoint in the unit selected by data2 bit 5. In Celsius the
     * code is temperature minus 16, clamped to 0–16: 25 gives 9, 10 gives 0 and 40 gives 16. In
     * Fahrenheit the degree value goes through getFahrenheitByte. The value is also remembered for
     * the current mode (AUTO has no slot) before output() builds the frame.
     */
    public byte[] setTemperatureInt(int temperature) {
        data1 = (byte) (data1 & 0xF7 | getPower(1));
        int t;
        if (( data2 & 0x20 ) >> 5 != 1) {
            if (temperature - 16 < 0) {
                t = 0;
            } else {
                t = temperature - 16;
            }
            if (t > 16) {
                t = 16;
            }
            data2 = (byte) (data2 & 0xE0 | getTemperature(t));

            if (getModeName(data1&0x07) == ModeList.COOL) {
                System.out.println("c: cool" + t);
                rememberCoolTemperture = t;
            }
            if (getModeName(data1&0x07) == ModeList.HEAT) {
                System.out.println("c: heat" + t);
                rememberHeatTemperture = t;
            }
            if (getModeName(data1&0x07) == ModeList.AIRSUPPLY) {
                System.out.println("c: air" + t);
                rememberAirSUPPLYTemperture = t;
            }
            if (getModeName(data1&0x07) == ModeList.DEHUMIDITY) {
                System.out.println("c: dehumidity" + t);
                rememberDEHUMIDITYTemperture = t;
            }
        } else {
            t = temperature;
            data2 = (byte) (data2 & 0xE0 | getFahrenheitByte(t));
            if (getModeName(data1&0x07) == ModeList.COOL) {
                System.out.println("f: cool" + t);
                rememberCoolFahrenheitTemperture = t;
            }
            if (getModeName(data1&0x07) == ModeList.HEAT) {
                System.out.println("f: heat" + t);
                rememberHeatFahrenheitTemperture = t;
            }
            if (getModeName(data1&0x07) == ModeList.AIRSUPPLY) {
                System.out.println("f: air" + t);
                rememberAirSUPPLYFahrenheitTemperture = t;
            }
            if (getModeName(data1&0x07) == ModeList.DEHUMIDITY) {
                System.out.println("f: dehumidity" + t);
                rememberDEHUMIDITYFahrenheitTemperture = t;
            }
        }
        return this.output();
    }

    /**
     * Same conversion and per-mode recording as setTemperatureInt, without touching data2 or
     * building a frame; getAirConditionerState calls it with the reported setpoint.
     */
    public static void saveTemperatureInt(int temperature) {
        int t;
        if (( data2 & 0x20 ) >> 5 != 1) {
            if (temperature - 16 < 0) {
                t = 0;
            } else {
                t = temperature - 16;
            }
            if (t > 16) {
                t = 16;
            }
            if (getModeName(data1 & 0x07) == ModeList.COOL) {
                System.out.println("sub: cool");
                rememberCoolTemperture = t;
            }
            if (getModeName(data1 & 0x07) == ModeList.HEAT) {
                System.out.println("sub: heat");
                rememberHeatTemperture = t;
            }
            if (getModeName(data1 & 0x07) == ModeList.AIRSUPPLY) {
                System.out.println("sub: air");
                rememberAirSUPPLYTemperture = t;
            }
            if (getModeName(data1 & 0x07) == ModeList.DEHUMIDITY) {
                System.out.println("sub: dehumidity");
                rememberDEHUMIDITYTemperture = t;
            }
        } else {
            t = temperature;
            if (getModeName(data1 & 0x07) == ModeList.COOL) {
                System.out.println("sub: cool");
                rememberCoolFahrenheitTemperture = t;
            }
            if (getModeName(data1 & 0x07) == ModeList.HEAT) {
                System.out.println("sub: heat");
                rememberHeatFahrenheitTemperture = t;
            }
            if (getModeName(data1 & 0x07) == ModeList.AIRSUPPLY) {
                System.out.println("sub: air");
                rememberAirSUPPLYFahrenheitTemperture = t;
            }
            if (getModeName(data1 & 0x07) == ModeList.DEHUMIDITY) {
                System.out.println("sub: dehumidity");
                rememberDEHUMIDITYFahrenheitTemperture = t;
            }
        }
    }

    /**
     * Changes only data4 bit 4 and, unlike setTemperatureInt, leaves the power bit as it is.
     */
    public byte[] setAuxiliaryHeating(int value) {
        data4 = ((byte) (data4 & 0xef | getAuxiliaryHeating(value)));

        return output();
    }

    /**
     * Builds a 12-byte status request: ten header bytes with command 0xA2 and no payload, then two
     * CRC bytes. The reply is parsed by getAirConditionerState.
     */
    public byte[] getStatusData() {
        infoLength = (byte) 12;
        srcAddress = (byte) 0xD5;
        dstAddress = AirConditionADDR;
        acCOMD = (byte) 0xA2;
        byte[] ch = new byte[10];
        ch[0] = frameHDR1;
        ch[1] = frameHDR2;
        ch[2] = dstAddress;
        ch[3] = srcAddress;
        ch[4] = infoLength;
        ch[5] = acID1;
        ch[6] = acID2;
        ch[7] = acCOMD;

        ch[8] = acDATA0;
        ch[9] = acDATA1;
        byte[] checkCodeHL = CRC16.GetCRC16(ch);
        byte[] res = new byte[infoLength];
        System.arraycopy(ch, 0, res, 0, ch.length);
        System.arraycopy(checkCodeHL, 0, res, ch.length, checkCodeHL.length);
        showBinary(res);
        return res;
    }

    /**
     * Applies one key code to the shared control bytes and returns the resulting control frame
     * from output(). QUERYMODE is the exception: it returns the fixed 21-byte query array with
     * index 20 set to 0xEF and leaves the static state untouched.
     */
    public byte[] setKey(int key) {
        int healthOn = 1;
        byte[] query = {(byte) 0x01, (byte) 0xFF, (byte) 0x01,
                (byte) 0x10, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00};
        switch (key) {
            // Flips both data1 bit 3 and PowerState. TurnOnKey and TurnOffKey set the bit without
            // updating PowerState, so the next Power press acts on PowerState until a status reply
            // resyncs it.
            case Power:   //开关
                if (PowerState) {
                    data1 = (byte) (data1 & 0xF7 | getPower(0));
                    PowerState = false;
                } else {
                    data1 = (byte) (data1 & 0xF7 | getPower(1));
                    PowerState = true;
                }
                break;

            case TurnOnKey:

                data1 = (byte) (data1 & 0xF7 | getPower(1));
                break;
            case TurnOffKey:
                data1 = (byte) (data1 & 0xF7 | getPower(0));
                break;
            // Clears both swing nibbles and remembers the 0 byte for the current mode.
            case SWINGOFF:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data3 = 0;
                saveWindDirection(data3);
                break;

            case SWINGLeftRightKey:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                // Sets the left-right nibble and then clears the up-down nibble, giving 0x10 from
                // a prior 0 or 0x11.
                data3 = (byte) (data3 & 0x0F | getWindLeftRight(1));
                data3 = (byte) (data3 & 0xF0 | getWindUpDown(0));
                saveWindDirection(data3);
                break;
            case SWINGUpDownKey:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data3 = (byte) (data3 & 0x0F | getWindLeftRight(0));
                data3 = (byte) (data3 & 0xF0 | getWindUpDown(1));
                saveWindDirection(data3);
                break;
            case SWINGLeftRightUpDownKey:  //上下左右摇摆
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                // Sets bit 4 and bit 0 while keeping the other bits of both nibbles; from 0 this
                // gives 0x11, the value getAirConditionerState writes for ALLSWING.
                data3 = (byte) ((data3 & 0xF0 | getWindUpDown(1)) | (getWindLeftRight(1) | data3 & 0x0F));
                saveWindDirection(data3);
                break;
            // AUTO writes the fixed temperature code 9 (16 + 9 = 25 in Celsius) instead of a
            // remembered value. It clears super wind and mute, restores the AUTO wind speed and
            // swing, and clears auxiliary heating, sleep and energy saving.
            case ModeAUTO:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0x7F | getSuper(0));  //超强风
                data1 = (byte) (data1 & 0xF8 | getMode(0));  // 模式
                data1 = (byte) (data1 & 0x8F | getWindSpeed(rememberAutoWindSpeed)); //风速
                data2 = (byte) (data2 & 0xE0 | getTemperature(9));  //16+9
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data3 = rememberAutoWindDirection;       //风向
                data4 = ((byte) (data4 & 0xef | getAuxiliaryHeating(0)));  // 辅助电加热
                data4 = ((byte) (data4 & 0xfd | getSleep(0)));  //睡眠模式
                data4 = ((byte) (data4 & 0xFE | getEnergySaving(0)));  // 节能
                break;
            case ModeCOOL:
                // The restored setpoint follows the unit currently in data2 bit 5: Celsius
                // memories hold offsets and Fahrenheit ones hold degrees. The mode bits are set
                // before getWindSpeed, so the restored speed is recorded again under COOL.
                if (( data2 & 0x20 ) >> 5 != 1) {
                    data2 = (byte) (data2 & 0xE0 | getTemperature(rememberCoolTemperture));
                } else {
                    data2 = (byte) (data2 & 0xE0 | getFahrenheitByte(rememberCoolFahrenheitTemperture));
                }
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data3 = rememberCoolWindDirection;       //风向
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0xF8 | getMode(1));
                data1 = (byte) (data1 & 0x8F | getWindSpeed(rememberCoolWindSpeed));

                data4 = ((byte) (data4 & 0xef | getAuxiliaryHeating(0)));  // 辅助电加热
                data4 = ((byte) (data4 & 0xfd | getSleep(0)));  //睡眠模式
                data4 = ((byte) (data4 & 0xFE | getEnergySaving(0)));  // 节能
                break;
            // HEAT is the only mode key that turns auxiliary heating (data4 bit 4) on; the others
            // clear it.
            case ModeHEAT:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0xF8 | getMode(4));
                data1 = (byte) (data1 & 0x8F | getWindSpeed(rememberHeatWindSpeed));

                if (( data2 & 0x20 ) >> 5 != 1) {
                    data2 = (byte) (data2 & 0xE0 | getTemperature(rememberHeatTemperture));
                } else {
                    data2 = (byte) (data2 & 0xE0 | getFahrenheitByte(rememberHeatFahrenheitTemperture));
                }
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data3 = rememberHeatWindDirection;       //风向

                data4 = ((byte) (data4 & 0xef | getAuxiliaryHeating(1)));  // 辅助电加热
                data4 = ((byte) (data4 & 0xfd | getSleep(0)));  //睡眠模式
                data4 = ((byte) (data4 & 0xFE | getEnergySaving(0)));  // 节能

                break;
            // Wind speed is forced to gear 1. Since getWindSpeed keeps no DEHUMIDITY memory, no
            // remembered speed changes.
            case ModeDEHUMIDITY:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0xF8 | getMode(2));
                data1 = (byte) (data1 & 0x7F | getSuper(0));  //超强风
                data1 = (byte) (data1 & 0x8F | getWindSpeed(1));  //风速

                if (( data2 & 0x20 ) >> 5 != 1) {
                    data2 = (byte) (data2 & 0xE0 | getTemperature(rememberDEHUMIDITYTemperture));
                } else {
                    data2 = (byte) (data2 & 0xE0 | getFahrenheitByte(rememberDEHUMIDITYFahrenheitTemperture));
                }
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data3 = rememberDEHUMIDITYDirection;

                data4 = ((byte) (data4 & 0xef | getAuxiliaryHeating(0)));  // 辅助电加热
                data4 = ((byte) (data4 & 0xfd | getSleep(0)));  //睡眠模式
                data4 = ((byte) (data4 & 0xFE | getEnergySaving(0)));  // 节能
                break;
            // Same order as COOL: restore the setpoint in the current unit and the swing byte,
            // then set the mode before getWindSpeed so the speed is filed under AIRSUPPLY.
            case ModeAIRSUPPLY:
                if (( data2 & 0x20 ) >> 5 != 1) {
                    data2 = (byte) (data2 & 0xE0 | getTemperature(rememberAirSUPPLYTemperture));
                } else {
                    data2 = (byte) (data2 & 0xE0 | getFahrenheitByte(rememberAirSUPPLYFahrenheitTemperture));
                }
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data3 = rememberAirSUPPLYWindDirection;
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0xF8 | getMode(3));
                data1 = (byte) (data1 & 0x8F | getWindSpeed(rememberAirSUPPLYWindSpeed));

                data4 = ((byte) (data4 & 0xef | getAuxiliaryHeating(0)));  // 辅助电加热
                data4 = ((byte) (data4 & 0xfd | getSleep(0)));  //睡眠模式
                data4 = ((byte) (data4 & 0xFE | getEnergySaving(0)));  // 节能
                break;

            // Each wind-speed key powers on, clears super wind and mute, and stores the gear under
            // the current mode through getWindSpeed.
            case WINDSPEEDAUTO:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0x7F | getSuper(0x00));  //超强风
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data1 = (byte) (data1 & 0x8F | getWindSpeed(0));
                break;
            case WINDSPEED1:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0x7F | getSuper(0x00));  //超强风
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data1 = (byte) (data1 & 0x8F | getWindSpeed(1));
                break;
            case WINDSPEED2:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0x7F | getSuper(0x00));  //超强风
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data1 = (byte) (data1 & 0x8F | getWindSpeed(2));
                break;
            case WINDSPEED3:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0x7F | getSuper(0x00));  //超强风
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data1 = (byte) (data1 & 0x8F | getWindSpeed(3));
                break;
            case WINDSPEED4:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0x7F | getSuper(0x00));  //超强风
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data1 = (byte) (data1 & 0x8F | getWindSpeed(4));
                break;
            case WINDSPEED5:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0x7F | getSuper(0x00));  //超强风
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data1 = (byte) (data1 & 0x8F | getWindSpeed(5));
                break;
            case WINDSPEED6:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                data1 = (byte) (data1 & 0x7F | getSuper(0x00));  //超强风
                data2 = (byte) (data2 & 0xBF | getMute(0));        //静音
                data1 = (byte) (data1 & 0x8F | getWindSpeed(6));
                break;
            // t_sleep toggles on every press, but in AUTO and AIRSUPPLY the sleep bit is written
            // as 0. In other modes the bit follows t_sleep, and turning sleep on also clears
            // energy saving.
            case SLEEPMODE:

                data1 = (byte) (data1 & 0xF7 | getPower(1));
                t_sleep = !t_sleep;
                if (getModeName(data1 & 0x07) == ModeList.AUTO || getModeName(data1 & 0x07) == ModeList.AIRSUPPLY) {
                    data4 = ((byte) (data4 & 0xfd | getSleep(0)));  //睡眠模式
                } else {
                    data4 = ((byte) (data4 & 0xfd | getSleep(t_sleep ? 1:0 )));  //睡眠模式
                    if (t_sleep) {
                        data4 = ((byte) (data4 & 0xFE | getEnergySaving(0)));
                    }
                }

                break;
            // Health toggles from t_healthPM2_5, which the last status reply may have set, so the
            // written bit is the opposite of the device's last reported health state.
            case HEALTHPM2_5:
                data1 = (byte) (data1 & 0xF7 | getPower(1));
                t_healthPM2_5 = !t_healthPM2_5;
                data4 = ((byte) (data4 & 0xbf | getHealth(t_healthPM2_5 ? healthOn : 0)));
                break;
            // Light keys change only data4 bit 7 and, unlike most keys, leave the power bit as it
            // is.
            case LIGHTOFF:
                data4 = ((byte) (data4 & 0x7f | getLight(0)));
                break;
            case LIGHTON:
                data4 = ((byte) (data4 & 0x7f | getLight(1)));
                break;

            // Only data2 bit 5 changes; the five temperature bits keep their old code, which
            // getAirConditionerState would then decode in the new unit (getFahrenheitInt or code +
            // 16).
            case CELSIUSTOFAHRENHEIT:
                data2 = (byte) (data2 & 0xDF | getTemperatureMode(1));
                break;
            case FAHRENHEITTOCELSIUS:
                data2 = (byte) (data2 & 0xDF | getTemperatureMode(0));
                break;
            case QUERYMODE:
                query[0x14] = (byte) 0xEF;
                break;

            default:
                break;
        }
        // Every key other than QUERYMODE, including codes with no case, replaces the query array
        // with the current control frame.
        if (key != QUERYMODE) {
            System.out.println("-------data 2---------- :" + data2);
            query = output();
        }

        return query;


    }

    // 获取模式名
    public static ModeList getModeName(int modeValue) {
        // Decodes data1 bits 0–2; the values 5, 6 and 7 fall back to AUTO, just as 0 does.
        ModeList modeName = ModeList.AUTO;
        switch (modeValue) {
            case 0:
                modeName = ModeList.AUTO;
                break;
            case 1:
                modeName = ModeList.COOL;
                break;
            case 2:
                modeName = ModeList.DEHUMIDITY;
                break;
            case 3:
                modeName = ModeList.AIRSUPPLY;
                break;
            case 4:
                modeName = ModeList.HEAT;
                break;
            default:
                break;
        }
        return modeName;
    }

    public static FanList getFanName(int value) {
        // Decodes data1 bits 4–6; the value 7 falls back to AUTO, just as 0 does.
        FanList name = FanList.AUTO;
        switch (value) {
            case 0:
                name = FanList.AUTO;
                break;
            case 1:
                name = FanList.Gear1;
                break;
            case 2:
                name = FanList.Gear2;
                break;
            case 3:
                name = FanList.Gear3;
                break;
            case 4:
                name = FanList.Gear4;
                break;
            case 5:
                name = FanList.Gear5;
                break;
            case 6:
                name = FanList.NoGear;
                break;
            default:
                break;
        }
        return name;
    }

    // 结果校验 -- 布尔值
    private static boolean check_data(byte[] data) {
    	// Valid only for at least 5 bytes whose last two equal the CRC of all the bytes before
    	// them; shorter arrays are rejected without computing a CRC.
    	boolean isValid = false;

        if (data.length >= 5) {
            byte[] checku = new byte[2];
            byte[] checkc = new byte[data.length - 2];
            System.arraycopy(data, 0, checkc, 0, data.length - 2);
            System.arraycopy(data, data.length - 2, checku, 0, 2);
            byte[] tcheck = CRC16.GetCRC16(checkc);
            if (Arrays.equals(checku, tcheck)) {
                isValid = true;
            }
        }
        return isValid;
    }

    // 获取最新数据的结果
    private static byte[] get_latest_data(byte[] res) {
        // Scans for each header pair and takes the byte at offset 4 as that frame's total length.
        // A frame that passes check_data is kept in dst and the scan jumps past it; a frame that
        // fails is skipped. The result is the last frame that passed, or null. Because the length
        // byte is signed, a length of 128 or more reads as negative and stops the scan, as does a
        // length that runs past the buffer.
        if (res.length < 5) {
            return null;
        }
        byte[] dstT = null;
        byte[] dst = null;

        if (res[0] == frameHDR1 && res[1] == frameHDR2) {
            byte infoByte = res[4];
        }
        for (int i = 0; i < res.length; i++) {
            // The i < res.length - 4 test comes before the reads, so both res[i + 1] and res[i +
            // 4] are in range. Example: 3 noise bytes and then a valid 12-byte frame give i = 3
            // and len = 12, with 3 + 12 = 15 fitting a 15-byte buffer.
            if (res[i] == frameHDR1 && i < res.length - 4 && res[i + 1] == frameHDR2) {
                int len = res[i + 4];
                if (len < 0 || (i + len) > res.length) {
                    dstT = null;
                    break;
                }
                dstT = new byte[len];

                System.arraycopy(res, i, dstT, 0, len);
                if (check_data(dstT)) {
                    dst = new byte[len];
                    System.arraycopy(dstT, 0, dst, 0, len);
                    i += len - 1;
                } else {
                    dstT = null;
                }
            }
        }
        if (dstT == null) dstT = dst;

        return dstT;

    }

    /**
     * 获取空调信息
     * <p>
     */
    public static AirConditionerKey getAirConditionerState(byte[] data, int length) throws Exception {
        // Extracts the last checksummed frame from data, verifies its CRC again, then branches on
        // the source byte at index 3 to parse either an air-conditioner status reply or a WiFi
        // module reply. A buffer with no valid frame returns an AirConditionerKey that holds only
        // its defaults.
        byte[] res;
        AirConditionerKey allKey = new AirConditionerKey();
        byte[] checku;
        byte[] checkc;
        byte[] tcheck;
        int len = 0;

        res = get_latest_data(data);
        if (res != null && res.length >= 5) {
            System.out.println("recevie filter data:");
            for (byte b : res) {
                // Adding 0x100 before formatting forces three hex digits, and substring(1) keeps
                // the last two, so 0x0a prints as "0a".
                System.out.print(" " + Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
        } else {
            return allKey;
        }

        if (res[0] == frameHDR1 && res[1] == frameHDR2) {

            len = res.length;
            System.out.println("len :" + len + " res len:" + res.length);
            checku = new byte[2];
            checkc = new byte[len - 2];
            System.arraycopy(res, 0, checkc, 0, len - 2);
            tcheck = CRC16.GetCRC16(checkc);
            checku[0] = res[len - 2];
            checku[1] = res[len - 1];
            System.out.println("rec:" + checku[0] + " " + checku[1] + "  || cal:" + tcheck[0] + " " + tcheck[1]);
            // Bytes 8 and 9 go both into the result and into acDATA0/acDATA1, so each frame the
            // builders produce afterwards carries them.
            if (Arrays.equals(checku, tcheck)) {
                allKey.protocol_version = res[8];
                allKey.aircondition_motherboard_version = res[9];
                acDATA0 = res[8];
                acDATA1 = res[9];
                allKey.rec_cmd = res[7];
                // wifi_cmd is byte 10 for either source; in a status reply the same byte is the
                // indoor temperature read below.
                allKey.wifi_cmd = res[10];
                System.out.println("allKey.rec_cmd:" + allKey.rec_cmd + " \nallKey.wifi_cmd:" + allKey.wifi_cmd);

                // Status reply layout: byte 10 indoor temperature, 11 its fraction, 13 mode byte
                // (data1 layout), 14 temperature byte (data2 layout), 15 swing, 16 feature byte
                // (data4 layout), and 17–22 copied to data5–data10. Reading up to index 22 needs a
                // frame of at least 23 bytes; a shorter one throws ArrayIndexOutOfBoundsException
                // out of this method.
                if (res[3] == AirConditionADDR) {
                    byte tmp = 0;

                    allKey.inner_temperature = res[10];
                    allKey.inner_temperature_float = res[11];

                    tmp = res[13];
                    allKey.superMode = ((tmp & 0x80) >> 7) == 1;
                    allKey.fan = getFanName((tmp & 0x70) >> 4);
                    // saveWindSpeed and saveTemperatureInt run before data1 and data2 are replaced
                    // below, so they file the reported values under the mode and unit held from
                    // before this reply.
                    saveWindSpeed((tmp & 0x70) >> 4);
                    allKey.power = ((tmp & 0x08) >> 3) == 1;
                    PowerState = ((tmp & 0x08) >> 3) == 1;
                    allKey.mode = getModeName(tmp & 0x07);


                    tmp = res[14];
                    allKey.mute = ((tmp & 0x40) >> 6) == 1;
                    allKey.temperatureMode = ((tmp & 0x20) >> 5) == 1;   //true -- F
                    // Fahrenheit: the setpoint goes through getFahrenheitInt and the indoor
                    // temperature is converted from Celsius with its fraction byte, e.g. 25 and 3
                    // give 78. Celsius: the setpoint is code + 16, so 9 gives 25.
                    if (allKey.temperatureMode) {
                        allKey.temperature = getFahrenheitInt((byte) (tmp & 0x1F));
                        allKey.inner_temperature = CentigradeToFahrenheit(res[10],res[11]);
                    } else {
                        allKey.temperature = (tmp & 0x1F) + 16;
                    }
                    saveTemperatureInt(allKey.temperature);

                    tmp = res[15];
                    boolean leftRightSwing = false;
                    boolean upDownSwing = false;
                    // Left-right counts as on when the high nibble is 1 or 0xD, up-down only when
                    // the low nibble is exactly 1. data3 is then rebuilt as 0x11, 0x01, 0x10 or
                    // 0x00 rather than copied from the reply.
                    if (((tmp & 0xF0) >> 4 == 1) || ((tmp & 0xF0) >> 4 == 0xD)) {
                        leftRightSwing = true;
                    }
                    if ((tmp & 0x00F) == 1) {
                        upDownSwing = true;
                    }
                    if (upDownSwing && leftRightSwing) {
                        allKey.swing = SwingList.ALLSWING;
                        data3 = 0x11;
                    } else if (upDownSwing) {
                        allKey.swing = SwingList.UPDOWN;
                        data3 = 0x01;
                    } else if (leftRightSwing) {
                        allKey.swing = SwingList.LEFTRIGHT;
                        data3 = 0x10;
                    } else {
                        allKey.swing = SwingList.ALLSWINGCLOSE;
                        data3 = 0x00;
                    }
                    tmp = res[16];
                    allKey.light = ((tmp & 0x80) >> 7) == 1;
                    allKey.health = ((tmp & 0x40) >> 6) == 1;
                    t_healthPM2_5 = ((tmp & 0x40) >> 6) == 1;
                    // Bit 4 feeds auxiliary_heating and ventilation in every mode, but dry and
                    // heat only in COOL and HEAT.
                    allKey.auxiliary_heating = (tmp & 0x10) >> 4;

                    allKey.ventilation = ((tmp & 0x10) >> 4) == 1;

                    if (allKey.mode == ModeList.COOL || allKey.mode == ModeList.HEAT) {
                        allKey.dry = ((tmp & 0x10) >> 4) == 1;
                        allKey.heat = ((tmp & 0x10) >> 4) == 1;
                    } else {
                        allKey.dry = false;
                        allKey.heat = false;
                    }

                    allKey.temperatureShowMode = (tmp & 0x0C) >> 2;
                    allKey.sleep = ((tmp & 0x02) >> 1) == 1;
                    t_sleep = ((tmp & 0x02) >> 1) == 1;
                    // energy_saving is reported as false, and bit 0 is cleared when data4 is
                    // copied below, which keeps the two consistent.
                    allKey.energy_saving = false;

                    byte data5Byte = res[17];
                    byte data9Byte = res[21];

                    // Copies the reported bytes into the shared control state so the next setKey
                    // or set* call edits what the unit reported; saveWindDirection then stores the
                    // rebuilt data3 under the newly copied mode.
                    data1 = res[13];// 工作模式
                    data2 = res[14];// 温度
                    data4 = (byte) (res[16] & 0xFE);
                    data5 = res[17];
                    data6 = res[18];
                    data7 = res[19];
                    data8 = res[20];
                    data9 = res[21];
                    data10 = res[22];
                    saveWindDirection(data3);
                } else if (res[3] == WIFIADDR) {

                    // WiFi replies are dispatched on the subcommand in byte 10; any other value
                    // leaves only the common fields set above.
                    len = res.length;
                    if (res[10] == 1) {
                        allKey.aircondition_system_version = res[9];
                        System.out.println("WIFI INFO res-----:allKey.aircondition_system_version:" + allKey.aircondition_system_version +
                                "\nWIFI模块与空调通讯异常:" + res[11] +
                                "\n芯片品牌:" + res[12] +
                                "\n芯片型号:" + res[13] +
                                "\nWIFI模块厂家:" + res[14] +
                                "\n设备类型:" + res[15] +
                                "\n设备型号:" + res[16]);
                        // Bytes 12–14 form a big-endian 24-bit id: 01 02 03 gives 0x010203 =
                        // 66051.
                        allKey.wifi_firmware_id = ((res[12] & 0xFF) << 16) + ((res[13] & 0xFF) << 8) + (res[14] & 0xFF);
                        System.out.println("wifi_firmware_id: " + String.format("%06x", allKey.wifi_firmware_id));
                    } else if (res[10] == 2) {
                        System.out.println("OTA update res-----:" + res[11]);
                        allKey.wifi_cmd_firmware = res[11];
						boolean updateflag = false;
                        // Only a result byte of exactly 1 counts as success; any other value sets
                        // ota_update_res to false.
                        if (res[11] == 1) {
                            updateflag = true;
                        }
                        if (updateflag) {
                            System.out.println("OTA update success");
                            allKey.ota_update_res = true;
                        } else {
                            System.out.println("OTA update failed");
                            allKey.ota_update_res = false;
                        }
                    } else if (res[10] == 3) {
                    	// Takes bytes 11 through len - 3, i.e. everything between the subcommand
                    	// and the two CRC bytes, decoded with the platform default charset; a
                    	// frame of 13 bytes or fewer gives an empty name.
                    	int ssidLength = 0;
                        if (len - 13 > 0) {
                            ssidLength = len - 13;
                        }
                        byte[] ssidname = new byte[ssidLength];
                        System.arraycopy(res, 11, ssidname, 0, ssidname.length);
                        System.out.println("SSID -----:" + new String(ssidname));
                        allKey.wifi_ssid_name = new String(ssidname);
                    } else if (res[10] == 4) {
                        if (res[11] == 0) {
                            System.out.println("Name null-----:");
                        } else {
                            // Byte 11 is the name length. A negative length byte (above 127
                            // unsigned) gives an empty name, and the bounds check rejects a length
                            // that would run past the frame.
                            byte[] acname = new byte[res[11] > 0 ? res[11] : 0];
                            if (res.length >= acname.length + 12) {
                                System.arraycopy(res, 12, acname, 0, acname.length);
                                System.out.println("AC NAME -----:" + new String(acname));
                                allKey.ac_name = new String(acname);
                            } else {
                                System.err.println("name parse error");
                            }
                        }
                    } else if (res[10] == 5) {
                        System.out.println("AC begin reset :");
                        allKey.begin_WIFI_reset = true;

                    } else if (res[10] == 6) {
                        System.out.println("Set name success :");
                        // The success flag is set even when the echoed name is empty or cannot be
                        // parsed.
                        allKey.set_ac_name_res_flag = true;
                        if (res[11] > 0) {
                            byte[] acname = new byte[res[11]];
                            if (res.length >= res[11] + 12) {
                                System.arraycopy(res, 12, acname, 0, acname.length);
                                System.out.println("AC NAME -----:" + new String(acname));
                                allKey.ac_name = new String(acname);
                            } else {
                                System.err.println("name parse error");
                            }
                        } else {
                            System.out.println("Name null-----:");
                        }
                    }
                }
            }
        }
        return allKey;
    }

    /**
     * Result holder filled by getAirConditionerState. Each call creates a fresh instance, and any
     * field the parsed frame does not touch keeps the default given here.
     */
    public static final class AirConditionerKey extends BaseDeviceState {

        public boolean energy_saving = false;
        public int wifi_firmware_id = 0;
        public int protocol_version = 0;
        public int aircondition_system_version = 0;
        public int aircondition_motherboard_version = 0;
        /**
         * Holds Celsius or, when the reply's Fahrenheit flag is set, the converted Fahrenheit
         * value; inner_temperature_float keeps the raw fraction byte.
         */
        public int inner_temperature = 16;
        public int inner_temperature_float = 0;
        public int temperature = 16;
        public ModeList mode = ModeList.AUTO;
        public FanList fan = FanList.AUTO;
        public String timer = null;
        public Boolean timerOff = false;
        public Boolean timerOn = false;
        public SwingList swing = SwingList.ALLSWINGCLOSE;
        public Boolean sleep = false;
        public Boolean power = false;
        public Boolean light = true;
        public Boolean heat = false;
        public Boolean superMode = false;
        public Boolean mute = true;
        public Boolean temperatureMode = false;
        public Boolean health = false;
        public Boolean ventilation = false;
        public Boolean dry = false;
        public int temperatureShowMode = 0;
        public Boolean innerLoop = false;
        public boolean set_ac_name_res_flag = false;
        public boolean begin_WIFI_reset = false;
        public String wifi_ssid_name = " ";
        public String ac_name = " ";
        public boolean ota_update_res = false;
        public String base_wifi_info = " ";

        public byte rec_cmd = 0;
        public byte wifi_cmd = 0;
        public byte wifi_cmd_firmware = 0;
        public int auxiliary_heating = 0;
    }

    /**
     * Constant order matches the gear values 0–6 that getFanName decodes from data1 bits 4–6, so
     * NoGear corresponds to gear 6.
     */
    public enum FanList {
        AUTO("自动"),
        Gear1("风挡1"),
        Gear2("风挡2"),
        Gear3("风挡3"),
        Gear4("风挡4"),
        Gear5("风挡5"),
        NoGear("无级");

        private final String value;

        FanList(String value) {
            this.value = value;
        }

        public String getDisPlayValue() {
            return value;
        }
    }

    /**
     * getAirConditionerState picks one of these from the swing nibbles of byte 15; the display
     * strings are for UI use only.
     */
    public enum SwingList {
        LEFTRIGHT("左右"),
        UPDOWN("上下"),
        ALLSWING("立体"),
        ALLSWINGCLOSE("关闭");

        private final String value;

        SwingList(String value) {
            this.value = value;
        }

        public String getDisPlayValue() {
            return value;
        }
    }

    /**
     * Each constant carries the setKey code that selects it, e.g. COOL.getKeyValue() is ModeCOOL
     * (108), so a parsed mode can be passed straight to setKey. The order also matches the 0–4
     * values of data1 bits 0–2 decoded by getModeName.
     */
    public enum ModeList {
        AUTO("自动", ModeAUTO),
        COOL("制冷", ModeCOOL),
        DEHUMIDITY("抽湿", ModeDEHUMIDITY),
        AIRSUPPLY("送风", ModeAIRSUPPLY),
        HEAT("加热", ModeHEAT);

        private final String value;
        private final int keyValue;

        ModeList(String value, int keyValue) {
            this.value = value;
            this.keyValue = keyValue;
        }

        public String getDisPlayValue() {
            return value;
        }

        public int getKeyValue() {
            return keyValue;
        }
    }

}
