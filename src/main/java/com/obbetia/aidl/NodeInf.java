/*
 * Declares one accessor returning the list of Feature objects a node has.
 */
package com.obbetia.aidl;

import java.util.List;

public interface NodeInf {
	public List<Feature> getFeatures();
}
