package com.obbetia.deviceconnect;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class TCPClient {

	public static final int SERVERPORT = 2008;
	public static final String SERVERIP = "192.168.1.1";
	/**
	 * Static, so shared by every instance; the constructor resets it to 20 and stopClient sets it
	 * to 0 to stop pending retries.
	 */
	private static int count = 20;

	private String serverMessage;
	private OnMessageReceived mMessageListener = null;
	private volatile boolean mRun = false;
	private volatile Socket socket = null;

	private PrintWriter out = null;
	private BufferedReader in = null;
	private BufferedInputStream bin = null;
	private String receiveMessage = "";
	WifiManager wifiManager = null;

	public interface OnMessageReceived {
		public void messageReceived(String message);
	}

	public TCPClient(OnMessageReceived listener) {
		this.mMessageListener = listener;
		count = 20;
	}

	public void sendMessage(String message) {
		// Does nothing before run has connected, or once the writer has recorded an error.
		if (out != null && !out.checkError()) {
			System.out.println("message: " + message);
			out.println(message);
			out.flush();
		}
	}

	public void stopClient() {
		mRun = false;
		count = 0;
		// closing the socket ends a read that is blocked waiting for the server
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks until the read loop ends, so it must run off the main thread.
	 */
	public void run() {
		mRun = true;

		try {
			// The AC's access point by default; the setting points it at another host.
			InetAddress serverAddr = InetAddress.getByName(System.getProperty("obbetia.ap.host", SERVERIP));

			Log.e("TCP SI Client", "SI: Connecting...");

			socket = new Socket(serverAddr, SERVERPORT);

			try {

				out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true);
				Log.e("TCP SI Client", "SI: Sent.");

				Log.e("TCP SI Client", "SI: Done.");

				in = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));

				// collect lines until the server sends "end"; a null line means the server closed
				// the connection, which ends the loop
				while (mRun) {

					serverMessage = in.readLine();
					Log.e("TCP read", "www:" + serverMessage);
					if (serverMessage != null && serverMessage.equalsIgnoreCase("end")) {
						mMessageListener.messageReceived(receiveMessage);
						receiveMessage = "";
					} else if(serverMessage != null){
						// Lines are joined without separators.
						receiveMessage+=serverMessage;
					} else {
						break;
					}
					serverMessage = null;
				}

			}

			catch (Exception e) {

				Log.e("TCP SI Error", "SI: Error", e);
				e.printStackTrace();

			} finally {
				socket.close();
			}

		} catch (Exception e) {

			Log.e("TCP SIII Error", "SI: Error", e);
			// retry the connection while attempts remain
			try {
				Thread.sleep(1500);
				count--;
				if (count > 0) {
					run();
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		}

	}
}
