/*
 * Provides the service tests with one ISmartCallback.Stub that turns each callback into a text
 * line in a list the caller owns. A test can then compare what the service told it as plain
 * strings. names formats device lists for those lines.
 */
package com.obbetia.service;

import com.obbetia.aidl.Device;
import com.obbetia.aidl.ISmartCallback;

import java.util.ArrayList;
import java.util.List;

/** What the service's client tests share. */
class ServiceSupport {

	/**
	 * Iterates over a copy so the caller's list is not walked while it may change. An empty list
	 * gives "", so "list:" then has nothing after the colon.
	 */
	private static String names(List<Device> devices) {
		StringBuilder sb = new StringBuilder();
		for (Device device : new ArrayList<Device>(devices)) {
			sb.append(sb.length() == 0 ? "" : ",").append(device.getDeviceUID()).append('=').append(device.getDeviceName());
		}
		return sb.toString();
	}

	/** A client's callback that records what it was told, one line per call, e.g. "list:ACCF23001A2B=Bedroom". */
	static ISmartCallback.Stub recorder(final List<String> calls) {
		// Calls may come from the service's threads, so callers pass a CopyOnWriteArrayList.
		return new ISmartCallback.Stub() {
			@Override
			public void connectedResult(boolean status) {
				calls.add("connected:" + status);
			}

			@Override
			public void deviceListChanged(List<Device> list) {
				calls.add("list:" + names(list));
			}

			@Override
			public void deviceOnlineStatusChanged(String deviceUID, boolean online) {
				calls.add("online:" + deviceUID + "=" + online);
			}

			@Override
			public void deviceNameChanged(String deviceUID, String name) {
				calls.add("name:" + deviceUID + "=" + name);
			}

			@Override
			public void onConfigFinished(Device device) {
				calls.add("configured:" + device.getDeviceUID());
			}

			@Override
			public void onConfigError() {
				calls.add("configError");
			}

			@Override
			public void receiveData(String deviceUID, byte[] data) {
				// Only the UID is recorded; the data bytes are dropped.
				calls.add("data:" + deviceUID);
			}

			@Override
			public void discoverDevice(List<Device> listSearched) {
				calls.add("discovered:" + names(listSearched));
			}
		};
	}
}
