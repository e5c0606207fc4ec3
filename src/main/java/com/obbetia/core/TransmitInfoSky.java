/*
 * Holds one Sky device's address, port, protocol, key, version, auth flag and data source, filled
 * from a DeviceBuilderBase or left at defaults for deserialization. compare checks whether another
 * TransmitInfoSkyInf describes the same connection, and update overwrites the connection fields
 * only when compare finds a difference; mFrom is never compared or overwritten.
 */
package com.obbetia.core;

import com.obbetia.utils.Utils;

/**
 * Plain value object, so that Gson can store it (TransmitInfoSerialize) and read it back.
 */
public class TransmitInfoSky implements TransmitInfoSkyInf {
    private String mIP;
    private int mPort;
    private int mProtocol;
    private String mKey;
    private Integer mVersion;
    private Integer mAuth;
    private DataFrom mFrom;

    /**
     * Leaves every field at its default (null or 0), for a deserializer to fill.
     */
    TransmitInfoSky() {

    }

    /**
     * Copies the builder's values once, so reassigning the builder's fields later does not change
     * this object.
     */
    TransmitInfoSky(DeviceBuilderBase builder) {
        mIP = builder.mIP;
        mPort = builder.mPort;
        mProtocol = builder.mProtocol;
        mKey = builder.mKey;
        mVersion = builder.mVersion;
        mAuth = builder.mAuth;
        mFrom = builder.mFrom;
    }

    @Override
    public String getIP() {
        return mIP;
    }

    @Override
    public int getPort() {
        return mPort;
    }

    @Override
    public int getProtocol() {
        return mProtocol;
    }

    @Override
    public Integer getVersion() {
        return mVersion;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public Integer getAuthFlag() {
        return mAuth;
    }

    @Override
    public DataFrom getFrom() {
        return mFrom;
    }

    /**
     * Any TransmitInfoSkyInf with the same address, protocol, key, version and auth flag matches.
     */
    @Override
    public boolean compare(Object o) {
        // The class check accepts any TransmitInfoSkyInf implementation, not only this class; null
        // returns false before getClass is reached.
        if (o == null || !TransmitInfoSkyInf.class.isAssignableFrom(o.getClass())) {
            return false;
        }
        TransmitInfoSkyInf info = (TransmitInfoSkyInf) o;
        return Utils.equals(mIP, info.getIP())
            && mPort == info.getPort()
            && mProtocol == info.getProtocol()
            && Utils.equals(mKey, info.getKey())
            && Utils.equals(mVersion, info.getVersion())
            && Utils.equals(mAuth, info.getAuthFlag());
    }

    /**
     * Copies each differing field from another TransmitInfoSkyInf and returns true if any changed.
     * Any other argument changes nothing.
     */
    @Override
    public boolean update(Object o) {
        // When compare(o) is true nothing differs, so false is returned without writing anything.
        if (o == null || !TransmitInfoSkyInf.class.isAssignableFrom(o.getClass()) || compare(o)) {
            return false;
        }
        TransmitInfoSkyInf info = (TransmitInfoSkyInf) o;
        // All six fields are written, including those that already matched, while mFrom keeps its
        // own value.
        mIP = info.getIP();
        mPort = info.getPort();
        mProtocol = info.getProtocol();
        mKey = info.getKey();
        mVersion = info.getVersion();
        mAuth = info.getAuthFlag();
        return true;
    }

    @Override
    public String toString() {
        // mKey is left out of the text.
        return "TransmitInfoSky{" +
            "mIP='" + mIP + '\'' +
            ", mPort=" + mPort +
            ", mProtocol=" + mProtocol +
            ", mVersion=" + mVersion +
            ", mAuth=" + mAuth +
            ", mFrom=" + mFrom +
            '}';
    }
}
