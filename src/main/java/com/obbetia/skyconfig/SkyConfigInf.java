/*
 * Configuration contract: start, stop, toggle and query a run, and store credentials beforehand.
 */
package com.obbetia.skyconfig;

public interface SkyConfigInf {
	boolean startConfig(String ssid, String pwd) throws Exception; 
	boolean stopConfig();
	boolean isRunningConfig();
	boolean toggle();
	void setConfigData(String ssid, String password) throws Exception;
	boolean isDataSet();
}
