/*
 * Keeps a TCP link to a target alive while the client is started and the network is up. start
 * registers a connectivity receiver and starts a TCPThread when a network exists, the receiver
 * then starts or stops that thread as connectivity changes, and stop undoes both. Callers queue
 * byte arrays into queueMsg for the worker to drain, and the worker reads targetIP, targetPort and
 * isNeedHeartbeat directly and reports link changes back through onConnectted and onDisconnectted.
 */
package com.obbetia.tcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbetia.transmit.TransmitClientCallback;
import com.obbetia.transmit.TransmitClientInf;
import com.obbetia.utils.AndroidUtils;
import com.obbetia.utils.Logger;

import java.util.LinkedList;
import java.util.Queue;

public class TCPSocketClient implements TransmitClientInf {

	private Context context;
	private String deviceUID; // 设备UID
	String targetIP;
	int targetPort;// TCP 端口
	private TCPThread tcpThread;

	private boolean isNetworkOK = false; // 当前网络是否可用
	private ConnectionChangeReceiver myReceiver; // 网络变化广播
	private Boolean isRegistered = false;

	boolean isNeedHeartbeat = false; // tcp是否需要发送心跳
	// 保存终端命令的消息队列
	Queue<byte[]> queueMsg = new LinkedList<byte[]>();

	/**
	 * Null until the first report, so the first report of either kind reaches the callback.
	 */
	private Boolean isConnected = null;
	TransmitClientCallback callback;

	// 网络状态变化广播接收器
	private class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			isNetworkOK = AndroidUtils.checkNetwork(context);
			// *** 如果网络可用,开启线程; 网络不可用, 关闭线程
			if (isNetworkOK) {
				startThread();
			} else {
				stopThread();
			}
		}
	}

	public TCPSocketClient(Context context, String deviceUID, String targetIP,int targetPort, boolean isNeedHeartbeat, TransmitClientCallback callback) {
		this.context = context;
		this.callback = callback;
		this.deviceUID = deviceUID;
		this.targetIP = targetIP;
		this.targetPort = targetPort;
		this.isNeedHeartbeat = isNeedHeartbeat;	
	}

	public String getDeviceUID() {
		return deviceUID;
	}

	/**
	 * Fires the callback only on a change to connected; TCPThread calls this on every read, so
	 * repeats stay silent until a disconnect intervenes.
	 */
	void onConnectted() {
		if (isConnected == null || !isConnected) {
			isConnected = true;
			callback.onConnectedSucessed(this, true);
		}
	}

	void onDisconnectted() {
		if (isConnected == null || isConnected) {
			isConnected = false;
			callback.onConnectedSucessed(this, false);
		}
	}

	/**
	 * The worker reads targetIP at each connect attempt, so the new address applies from the next
	 * socket; reconnectImmediate resets the backoff and wakes the worker from its sleep.
	 */
	public void updateIP(String ip) {
		targetIP = ip;
		// 线程未运行时,新IP会在下次创建线程时使用
		if (tcpThread != null) {
			tcpThread.reconnectImmediate();
		}
	}

	// ******************网络监听器****************************
	// 注册网络变化广播
	private void registerReceiver() {
		synchronized (isRegistered) {
			if (!isRegistered) {
				// 只注册网络变化
				IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
				myReceiver = new ConnectionChangeReceiver();
				context.getApplicationContext().registerReceiver(myReceiver, filter);
				isRegistered = true;
			}
		}
	}

	// 注销网络变化广播
	private void unregisterReceiver() {
		synchronized (isRegistered) {
			if (isRegistered) {
				try {
					context.getApplicationContext().unregisterReceiver(myReceiver);
				} catch (Exception e) {
					Logger.e(e.getMessage());
					e.printStackTrace();
				}
				isRegistered = false;
			}
		}
	}

	// ******************线程的开始和停止****************************
	// 开启线程
	private synchronized void startThread() {
		if (tcpThread != null) {
			Logger.i("TCP-->start-->tcpThread != null");
			return;
		}
		Logger.i("TCP-->start-->tcpThread == null-->创建TCPSocket");
		tcpThread = new TCPThread(this);
		tcpThread.start();
	}

	// 停止线程
	private synchronized void stopThread() {
		if (tcpThread != null) {
			tcpThread.stopSocket();
			tcpThread = null;
		}
	}

	// ******************接口****************************
	// 开启TCP消息的发送和接收
	@Override
	public void start() {
		if (!isRunning) {
			isRunning = true;
			registerReceiver();
			isNetworkOK = AndroidUtils.checkNetwork(context);

			if (isNetworkOK) {
				startThread();
			}
		}
	}

	// 关闭TCP消息的发送和接收
	boolean isRunning;

	@Override
	public void stop() {
		if (isRunning) {
			isRunning = false;
			unregisterReceiver();
			stopThread();
		}
	}

	@Override
	public Boolean isConnected() {
		// With no worker the answer is false, otherwise the last reported state, which may still
		// be null.
		return tcpThread != null ? isConnected : Boolean.valueOf(false);
	}

	// 发送命令
	@Override
	public void sendData(Object data) {
		// Data is queued even while disconnected and goes out once a worker drains the queue; an
		// argument that is not a byte[] fails the cast.
		if (isConnected() == null || !isConnected()) {
			Logger.e("sendData-->TCP未连接");
		}
		synchronized (queueMsg) {
			queueMsg.offer((byte[]) data);
		}
	}

	@Override
	public String getBinderDeviceUID() {
		return getDeviceUID();
	}
}
