/*
 * Builds the credential frame, encrypts it with AES in ECB mode without padding through
 * EncryptUtil, and hands the ciphertext to a ConfigSender for repeated multicast. The
 * package-private constructor uses the plain UDP sender. The Context constructor uses the Android
 * sender, which holds a multicast lock.
 */
package com.obbetia.skyconfig;

import android.content.Context;

import com.obbetia.utils.EncryptUtil;
import com.obbetia.utils.Logger;

import java.nio.ByteBuffer;

/**
 * 设备配置的实现类，该类实现通过组播发送SSID和PASSWORD信息进行对设备的配置。
 *
 */
public class SkyConfigImp implements SkyConfigInf{

	private static final String password = "YOUR_AES_KEY_16B";
	private static final String CIPHER_TYPE = "AES/ECB/NoPadding";
	private static final byte TYPE_SSID = 0X00;
	private static final byte TYPE_PASSWD = 0X01;
	private static final byte DATA_HEAD = 0X78;

	private byte[] toSendData;
	ConfigSender sender;
	
	SkyConfigImp() {
		sender = new ConfigSenderImp();
	}
	
	public SkyConfigImp(Context context) {
		sender = new ConfigSenderAndroid(context);
	}
	
	@Override
	public boolean startConfig(String ssid, String passwd) throws Exception{
		// While sending is running, new credentials are not encoded and false is returned.
		if (sender.isRunningConfig()) {
			return false;
		}
		boolean ret;
		Logger.i("skyConfigImp startConfig");
		setConfigData(ssid, passwd);
		ret = sender.configStart(toSendData);
		return ret;
	}
	
	@Override
	public boolean stopConfig() {
		return sender.configStop();
	}
	
	@Override
	public boolean isRunningConfig() {
		return sender.isRunningConfig();
	}
	
	@Override
	public void setConfigData(String ssid, String passwd) throws Exception{
		// An open network comes with a null password, sent as an empty one.
		passwd = passwd == null ? "" : passwd;
		// Lengths are byte counts in the platform charset, so a non-ASCII name counts its encoded
		// bytes. A null ssid throws NullPointerException here.
		byte ssid_len = (byte) ssid.getBytes().length;
		byte passwd_len = (byte) passwd.getBytes().length;
		// 头部、两个类型字节、两个长度字节
		int len = ssid_len + passwd_len + 5;
		
		// The frame is 0x78, 0x00, ssid length, ssid, 0x01, password length, password. For
		// example, ssid "abc" with password "12345678" gives 3+8+5 = 16 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(len);
		byteBuffer.put(DATA_HEAD);
		byteBuffer.put(TYPE_SSID);
		byteBuffer.put(ssid_len);
		byteBuffer.put(ssid.getBytes());
		byteBuffer.put(TYPE_PASSWD);
		byteBuffer.put(passwd_len);
		byteBuffer.put(passwd.getBytes());
		
		toSendData = EncryptUtil.encrypt(byteBuffer.array(), CIPHER_TYPE, password, "AES");
	}
	
	@Override
	public boolean toggle() {
		if (toSendData == null) {
			throw new RuntimeException("should set data first! ");
		}
		return sender.toggle(toSendData);
	}

	@Override
	public boolean isDataSet() {
		return toSendData != null;
	}
	
	public static void main(String [] args) throws Exception {
		
		SkyConfigInf skyConfig = new SkyConfigImp();
		skyConfig.startConfig("TP-LINK_716", "YOUR_WIFI_PASSWORD");
		
		Thread.sleep(20000);
		skyConfig.stopConfig();
	}
}
