package com.obbetia.aidl;

/**
 * One feature of a node (NodeInf.getFeatures, OperateInf).
 */
public class Feature {
}
