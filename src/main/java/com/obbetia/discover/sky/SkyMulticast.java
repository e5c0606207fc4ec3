/*
 * Multicast endpoint for discovery. SocketBase calls creatSocket lazily, and addPack queues each
 * request to the fixed group and port. Creating the socket binds a fixed local port, joins the
 * group and takes the Android multicast lock once; stop releases it.
 */
package com.obbetia.discover.sky;

import android.content.Context;

import com.obbetia.utils.AndroidUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

/**
 * 组播
 */
public class SkyMulticast extends SocketBase
{
	final private Context mContext;

	private InetAddress destAddress;
	static String destAddressStr = "239.253.0.1";
	static int destPort = 1993;
	static int localPort = 1990; // 组播本地端口
	/**
	 * Keeps the lock taken only once, though sockets may be recreated many times between start and
	 * stop.
	 */
	private boolean mIsWifiLock = false;

	public SkyMulticast(Context context)
	{
		mContext = context;
	}

	@Override
	public DatagramSocket creatSocket() throws Exception
	{
		if(destAddress == null) {
			destAddress = InetAddress.getByName(destAddressStr);
		}

		MulticastSocket multiSocket = new MulticastSocket(localPort);
		try {
			multiSocket.joinGroup(destAddress);
		} catch (Exception e) {
			// Closing before rethrowing frees the bound local port.
			multiSocket.close();
			throw e;
		}

		if(!mIsWifiLock) {
			mIsWifiLock = true;
			AndroidUtils.multicastLock(mContext);
		}
		return multiSocket;
	}


	@Override
	protected void addPack(byte[] bytes) throws UnknownHostException {
		if(destAddress == null) {
			destAddress = InetAddress.getByName(destAddressStr);
		}
		addQueue(new SendPack(this, new DatagramPacket(bytes, bytes.length, destAddress, destPort)));
	}

	@Override
	public void stop() {
		if(mIsWifiLock) {
			mIsWifiLock = false;
			AndroidUtils.multicastRelease(mContext);
		}
		super.stop();
	}
}
