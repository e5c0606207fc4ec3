/*
 * Runs one reconnecting TCP session for a TCPSocketClient: connect, start a reader thread, drain
 * the client's queue every 100 ms with optional heartbeat checks, then close and sleep a growing
 * backoff, until stopSocket sets stopFlag. isSocketConnect is shared by the send loop, the reader
 * and beatHeartCheck, and any of them clearing it ends the current connection. Chunks that start
 * with the heartbeat bytes only refresh beatHeartReceiveTime; others go to the client's callback.
 */
package com.obbetia.tcp;

import com.obbetia.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 1. 断线重连 2. 发送消息队列中的命令 3. 心跳检测 4. 接收消息
 */
class TCPThread extends Thread {
	private Socket socket = null;
	private InputStream is = null; // 接收服务器响应的输入流
	private OutputStream os = null; // 向网络中输出数据的输出流
	private Thread receiveThread;

	// 发送心跳包的间隔
	private int HEART_BEAT_INTERVAL = 7 * 1000;
	// 心跳包死线时间,如果超过这么时间没收到对方流,则挂断
	private int HEART_BEAT_DEAD_TIME = 30 * 1000;
	// 重连最大间隔
	private int RECONNECT_MAX_INTERVAL_TIME = 30 * 1000;

	private boolean isConnected = false;
	private long beatHeartReceiveTime = 0;
	private long beatHeartSendTime = 0;
	/**
	 * Received chunks whose first three bytes equal these are treated as heartbeat replies.
	 */
	private final byte[] beatHeartMsg = { (byte) 0xae, 0x00, 0x00 };
	private Boolean isReceive = false;
	private final Object receiveLock = new Object();

	private TCPSocketClient tcpSocketClient;
	private InetAddress mInetAddress;
	

	public TCPThread(TCPSocketClient tcpSocketClient) {
		this.tcpSocketClient = tcpSocketClient;
	}

	private boolean stopFlag = false;
	private boolean isSocketConnect;

	public void stopSocket() {
		stopFlag = true;
		isSocketConnect = false;
	}

	/**
	 * Resolves the address for later isReachable pings and sets a 15 s read timeout so the
	 * reader's blocking read wakes periodically; on any failure the socket is shut down and nulled
	 * and false is returned.
	 */
	private boolean createTCPSocket() {
		boolean isSuc = false;
		try {
			Logger.i("TCP-->RUN-->开始创建socket-->IP=" + tcpSocketClient.targetIP + " port=" + tcpSocketClient.targetPort
					+ " uid=" + tcpSocketClient.getBinderDeviceUID());
			
			mInetAddress =  InetAddress.getByName(tcpSocketClient.targetIP);
			socket = new Socket(tcpSocketClient.targetIP, tcpSocketClient.targetPort);
			socket.setSoTimeout(15 * 1000);// 设置超时时间为15秒
			os = socket.getOutputStream(); // 获取网络输出流
			is = socket.getInputStream(); // 获取网络输入流

			beatHeartReceiveTime = System.currentTimeMillis();//防止第一次创建socket,就判断超时了
			// Cleared so the first heartbeat reply on this socket reports connected again.
			isConnected = false;

			isSuc = true;

		} catch (Exception e) {
			Logger.e("TCP", "Socket ConnectException--> " + e.toString());
			if (socket != null) {
				try {// 关闭输入/输出流
					if (!socket.isInputShutdown())
						socket.shutdownInput();
					if (!socket.isOutputShutdown())
						socket.shutdownOutput();
				} catch (IOException e1) {
				}
				try {// 关闭socket,和输入/输出流是不同级别的
					if (!socket.isClosed())
						socket.close();
					socket = null;
				} catch (IOException e1) {
				}
			}
		}
		return isSuc;
	}

	int reconnectTimes = 0;
	int recreateSocketTime = 3000;

	@Override
	public void run() {
		while (!stopFlag) {
			isSocketConnect = createTCPSocket();
			// On failed connects the fifth reports disconnected, and while the sleep is under
			// RECONNECT_MAX_INTERVAL_TIME it grows by count×500 ms at counts 5, 11, 17 and 23:
			// 3000→5500→11000→19500→31000 ms, after which it stays.
			if (!isSocketConnect) {
				reconnectTimes++;
				if (reconnectTimes == 5) {
					tcpSocketClient.onDisconnectted();
				}
				if (recreateSocketTime < RECONNECT_MAX_INTERVAL_TIME) {
					if (reconnectTimes % 6 == 5) {
						recreateSocketTime += reconnectTimes * 500;
					}
				}
				try {
					Thread.sleep(recreateSocketTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Clears the interrupt so a reconnectImmediate only cuts this sleep short and
					// the next attempt starts at once.
					interrupted();
				}
				continue;
			}
			
			startReceiveMsg();
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			try {
				// Sends the heartbeat bytes once as urgent data after a 2 s pause; a failure is
				// only printed.
				socket.sendUrgentData(0xae);
				socket.sendUrgentData(0x00);
				socket.sendUrgentData(0x00);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Without heartbeats the link is reported up here; with them the reader reports it
			// when data arrives.
			if (!tcpSocketClient.isNeedHeartbeat && !isConnected) {
				isConnected = true;
				tcpSocketClient.onConnectted();
			}

			while (isSocketConnect && !stopFlag) {

				try {
					byte[] sendMsg;
					synchronized (tcpSocketClient.queueMsg) {
						sendMsg = tcpSocketClient.queueMsg.poll();
					}

					if (sendMsg != null) {
						// 输出log(消息内容)
						String sendStr = "";
						for (int i = 0; i < sendMsg.length; i++) {
							sendStr += String.format("%02x ", sendMsg[i]);
						}
						Logger.i("sendTCP-->" + changeTime() + "-->UID=" + tcpSocketClient.getDeviceUID() + " --> " + sendStr);
						sendTCP(sendMsg);
					}
					if (tcpSocketClient.isNeedHeartbeat) {
						beatHeartCheck();
					}
					// 每100毫秒轮询一次消息队列
					try {
						sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					// Any send or heartbeat failure ends this connection; the outer loop then
					// closes the socket and backs off.
					e.printStackTrace();
					Logger.e("TCP", "sendTCP-->Exception");
					isSocketConnect = false;
				}
			}// while end

			closeSocket();
			// 异常休眠的时间会越来越长
			reconnectTimes++;

			// Only reconnectImmediate resets the count, so it keeps rising across both paths: at
			// count 11 the sleep grows by 11000 ms, and past 41 it stops growing.
			if (reconnectTimes < 42) { // 重连次数小于42时,每6次增加一次休眠时间
				if (reconnectTimes % 6 == 5) {
					recreateSocketTime += reconnectTimes * 1000;
				}
			}

			try {
				Thread.sleep(recreateSocketTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			interrupted();

		}

	}

	public boolean isSocketConnected() {
		return socket != null ? socket.isConnected() : false;
	}

	private class ReceiveRunnable implements Runnable {

		@Override
		public void run() {

			byte[] buf = new byte[1024];
			while (isSocketConnect) {

				if (is == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Logger.i("ReceiveRunnable is == null");
					continue;
				}

				int count = 0;

				try {
					// Blocks until data, the 15 s timeout (retried), end of stream or an error;
					// the last two clear isSocketConnect, which also ends the send loop.
					count = is.read(buf);
					if (count <= 0) {
						isSocketConnect = false;
						return;
					}
				} catch (SocketTimeoutException e) {
					continue;
				} catch (IOException e) {
					isSocketConnect = false;
					e.printStackTrace();
					return;
				}

				tcpSocketClient.onConnectted();

				// Copied into an array of exactly count bytes because buf is reused by the next
				// read.
				byte[] data = new byte[count];

				String recStr = "";

				for (int i = 0; i < data.length; i++) {
					data[i] = buf[i];
					recStr += String.format("%02x ", data[i]);
				}

				// 若是长度不小于3,且前三个字节已经匹配成功,说明是心跳包
				if (count >= 3) {
					// A chunk starting with the heartbeat bytes is consumed whole, even if more
					// bytes follow in the same read.
					if (data[0] == (byte) 174 && data[1] == 0 && data[2] == 0) {
						if (!isConnected) {
							isConnected = true;
							tcpSocketClient.onConnectted();
						}

						beatHeartReceiveTime = System.currentTimeMillis();
						continue;
					}
				}

				// 用户通知接收成功
				Logger.i("receiveTCP-->" + changeTime() + "-->UID = " + tcpSocketClient.getDeviceUID() + " , count = " + count + "--> "
						+ recStr);

				try {
					tcpSocketClient.callback.onReceiveMsg(tcpSocketClient, data, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	private void startReceiveMsg() {
		synchronized (receiveLock) {
			// At most one reader exists; closeSocket clears it through stopReceiveMsg before the
			// next connection.
			if (receiveThread == null) {
				Logger.i("tcp startReceiveMsg");
				receiveThread = new Thread(new ReceiveRunnable());
				isReceive = true;
				receiveThread.start();
			}
		}
	}

	private void stopReceiveMsg() {
		synchronized (receiveLock) {
			if (receiveThread != null) {
				Logger.i("tcp stopReceiveMsg");
				isReceive = false;
				receiveThread.interrupt();

				try {
					// closeSocket closes the input stream before calling this, so the blocked read
					// fails and the join need not wait out the timeout.
					receiveThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				receiveThread = null;
			}

		}
	}

	/**
	 * Called about every 100 ms: every 7000 ms it sends a heartbeat and pings with a 1000 ms
	 * limit, a successful ping counting as a reply. The link drops once 30000 ms pass without a
	 * reply and this call's ping did not succeed, e.g. last reply at t=0 with failing pings drops
	 * it at t=30000.
	 */
	private void beatHeartCheck() throws IOException {
		long currentTime = System.currentTimeMillis();
		boolean isreachable = false;
		if (currentTime - beatHeartSendTime > HEART_BEAT_INTERVAL) {
			beatHeartSendTime = currentTime;
			sendTCP(beatHeartMsg);
		
			if (mInetAddress.isReachable(1000)) {
				beatHeartReceiveTime = currentTime;
				isreachable = true;

			}
		}

		if (currentTime - beatHeartReceiveTime >= HEART_BEAT_DEAD_TIME && !isreachable) {
			isSocketConnect = false;
			Logger.i("beatHeartCheck isReachable 检测到已经断线,重连");
		}
	}

	private String changeTime() {
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		String tsStr = "";
		DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			tsStr = sdf.format(ts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tsStr;
	}

	private void sendTCP(byte[] sendMsg) throws IOException {
		
		if(sendMsg == null){
			Logger.e("sendTCP sendMsg null");
		}else{
			Logger.i("sendTCP len:" + sendMsg.length);
			os.write(sendMsg);
			os.flush();
		}
	}

	private void closeSocket() {
		// 关闭TCP连接
		if (socket != null) {
			Logger.i("close socket target:" + tcpSocketClient.targetIP + ":" + tcpSocketClient.targetPort);
			try {
				is.close();
				stopReceiveMsg();
			} catch (Exception e) {
			} finally {
				is = null;
			}

			try {
				os.close();
			} catch (Exception e) {
			} finally {
				os = null;
			}
			try {
				socket.close();

			} catch (Exception e) {
				Logger.e("TCP", "closeSocket-->Exception-->" + e.toString());
			} finally {
				socket = null;
			}
			tcpSocketClient.onDisconnectted();
		}
	}

	/**
	 * Resets the backoff to its start and interrupts this thread so a pending backoff sleep ends
	 * early.
	 */
	public void reconnectImmediate() {
		reconnectTimes = 0;
		recreateSocketTime = 3000;
		interrupt();
	}

	/**
	 * Standalone check that writes ten fixed 21-byte frames two seconds apart, alternating between
	 * two byte patterns.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		Socket socket = new Socket("192.168.0.101", 1998);

		boolean trunOnOrOff = false;
		byte r, g, b, w, c;
		OutputStream out = socket.getOutputStream();

		byte[] data;
		for (int i = 0; i < 10; i++) {
			if (trunOnOrOff) {
				trunOnOrOff = false;
				r = 0;
				g = 0;
				b = 0;
				w = 0;
				c = (byte) 0xbc;
				data = new byte[] { (byte) 0xae, 0x00, 0x02, 0x10, b, w, g, r, b, w, g, r, b, w, g, r, b, w, g, r, c };
			} else {
				trunOnOrOff = true;

				r = (byte) 0xff;
				g = (byte) 0xff;
				b = (byte) 0xff;
				w = (byte) 0xff;
				c = (byte) 0xbc;

				data = new byte[] { (byte) 0xae, 0x00, 0x02, 0x10, b, w, g, r, b, w, g, r, b, w, g, r, b, w, g, r, c };
			}

			System.out.println("trunOnOrOff:" + trunOnOrOff);

			out.write(data);
			out.flush();
			Thread.sleep(2000);
		}
		out.close();
		socket.close();
	}

}
