package com.obbetia.operate;

import com.obbetia.aidl.Device;
import com.obbetia.aidl.Feature;

/**
 * Status values are plain strings in both directions. Callers must handle null from
 * getFeatureStatus, which covers both an invalid status and an offline device.
 */
public interface OperateInf {
    /**
     * Set the feature to status.
     * @param device
     * @param feature
     * @param status
     */
    void setFeature(Device device, Feature feature, String status);
    /**
     * Toggle the feature.
     * @param device
     * @param feature
     * @return
     */
    String toggleFeature(Device device, Feature feature);
    /**
     * Get the status of a feature device.
     *
     * @param device
     * @param feature
     * @return if the status is invalid, return null.
     *         if the device is offline, also return null.
     */
    String getFeatureStatus(Device device, Feature feature);
}
