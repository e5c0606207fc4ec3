/*
 * Adds listing of nearby WiFi network names to the configuration contract.
 */
package com.obbetia.skyconfig;

import java.util.List;

public interface SkyConfigAndroid extends SkyConfigInf{
	List<String> getSsidList(boolean refresh);
}
