/*
 * Repeatedly multicasts a byte array over UDP on a background thread. The bytes are carried in the
 * destination group addresses and packet lengths, while the payloads stay zeroed. configStart
 * stores the array and starts the thread, which calls init, runs sendData passes while isRunning
 * holds, then calls release. configStop clears the flag and interrupts the thread.
 */
package com.obbetia.skyconfig;

import com.obbetia.utils.Logger;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

public class ConfigSenderImp implements ConfigSender {
	private Thread thread;
	private static final String IP_PREFIX_BASE = "239.";
	private static final String IP_HEADER_IDENTIFY = "96.13.";
	private static final long SEND_INTERVAL = 30;
	private static final int DEFAULT_PORT = 1988;
	private static final int LEN_IDENTIFY = 5;
	private static final int IDENTIFY_SEND_INTERVAL = 4;
	private static final int DATA_LEN_INDEX_INTERVAL = 16;
	private static final int IP_DATA_IDENTIFY = 16;
	private boolean isRunning = false;
	private byte[] bytes;
	
	protected void init() {
	}

	protected void release() {
	}

	/**
	 * Opens a fresh socket for every packet, joins it to the group, sends, and closes it.
	 */
	protected void sendPack(DatagramPacket datagramPacket, String ip_addr) throws Exception{
		MulticastSocket sock = new MulticastSocket();
		sock.setReuseAddress(true);
		sock.joinGroup(InetAddress.getByName(ip_addr));
		sock.send(datagramPacket);//send
		sock.close();
	}
	
	private void send(String ip, int len) throws Exception {
		InetAddress inetAddress = InetAddress.getByName(ip);			    
	    InetSocketAddress sockAddr = new InetSocketAddress(inetAddress, DEFAULT_PORT); 
	    byte buf[] = new byte[len];
	    sendPack(new DatagramPacket(buf, len, sockAddr), ip);
	    Thread.sleep(SEND_INTERVAL); 
	}
	
	private Runnable sendProccess = new Runnable(){
		
		@Override
		public void run() {
			init();
			Logger.i("configSender start");
			int index = 0;
		    while (isRunning) {
		    	try {
		    		sendData(bytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    	if (index++ % 5 == 0) {
		    		Logger.i("sended 5 times");
				}
		    }
		    release();
		    Logger.i("configSender stop");
		}
	};
	
	private void sendData(byte[] datas) throws Exception{
		String ip_identify = IP_PREFIX_BASE + IP_HEADER_IDENTIFY + (datas.length -1);
    	for (int i = 0; i < datas.length; i += 2) {			    	
    		if (i % IDENTIFY_SEND_INTERVAL == 0) {
    			send(ip_identify, LEN_IDENTIFY);
			}
    		
    		int index = i / 2;
    		String ip = IP_PREFIX_BASE;
    		ip += (index % IP_DATA_IDENTIFY + IP_DATA_IDENTIFY) + ".";
    		ip += (datas[i] & 0xff) + ".";
    		ip += (i + 1 < datas.length ? (datas[i + 1] & 0xff) : 0x00);
    		int len = (index / IP_DATA_IDENTIFY) * IP_DATA_IDENTIFY + 8;
    		send(ip, len);
    	}
	}
	
	@Override
	public boolean configStart(byte[] datas) {
		if (datas == null || datas.length == 0) {
			Logger.e("ConfigSenderImp sendData length error");
			return false;
		}
		boolean ret = true;
		if ( !isRunning) {
			isRunning = true;
			// The caller's array is kept by reference, so later changes to it reach the following
			// passes.
			bytes = datas;
			thread = new Thread(sendProccess);
			thread.start();
			Logger.i("ConfigSenderImp startConfig");
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean configStop() {
		boolean ret = false;
		if (isRunning) {
			isRunning = false;
			// The interrupt cuts a pending sleep short. The exception is caught in the loop, which
			// then sees the cleared flag and exits.
			thread.interrupt();
			thread = null;
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean isRunningConfig() {
		return isRunning;
	}

	@Override
	public boolean toggle(byte[] datas) {
		if (isRunningConfig()) {
			configStop();
		} else {
			configStart(datas);
		}
		return isRunningConfig();
	}
	
	public static void main(String [] args) {
		ConfigSender	configSender = new ConfigSenderImp();
		Logger.setLogType(0);
		byte[] datas = new byte[47];
		for (int i = 0; i < datas.length; ++i) {
			datas[i] = (byte) i;
		}
		configSender.configStart(datas);
	}

}
