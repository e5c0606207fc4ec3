/*
 * Mutable holder for one discovered device, filled field by field through setters and read back
 * through getters. Several fields can only be set, never read, so toString is the only way they
 * show up. Nothing checks or converts values except the protocol setter, which widens its byte to
 * an unsigned int.
 */
package com.obbetia.discover.sky;

/**
 * One device as its discovery reply describes it (the TLV fields of SKY_PROT_ATTR).
 */
class Target {
    private String mTargetUID;
    private String mTargetType;
    private String mTargetName;
    private String mTargetModel;
    private String mTargetIP;
    private int mTargetPort;
    private int mTargetProtocol;
    /**
     * Kept as the raw signed byte it is set from, with no widening.
     */
    private byte mFirst;
    private short mBrand;
    private int mFirmVer;
    private int mWan;
    /**
     * Boxed so that it stays null until setBind runs, letting a caller tell "never set" apart from
     * 0.
     */
    private Integer mBind;
    private int mTcpRemain;
    /**
     * Boxed like mBind, so it is null until setProtVer is called.
     */
    private Integer mProtVer;

    public String getTargetUID() {
        return mTargetUID;
    }

    public void setTargetUID(String targetUID) {
        mTargetUID = targetUID;
    }

    public String getTargetType() {
        return mTargetType;
    }

    public void setTargetType(String targetType) {
        mTargetType = targetType;
    }

    public String getTargetName() {
        return mTargetName;
    }

    public void setTargetName(String targetName) {
        mTargetName = targetName;
    }

    public String getTargetModel() {
        return mTargetModel;
    }

    public void setTargetModel(String targetModel) {
        mTargetModel = targetModel;
    }

    public String getTargetIP() {
        return mTargetIP;
    }

    public void setTargetIP(String targetIP) {
        mTargetIP = targetIP;
    }

    public int getTargetPort() {
        return mTargetPort;
    }

    public void setTargetPort(int targetPort) {
        mTargetPort = targetPort;
    }

    public int getTargetProtocol() {
        return mTargetProtocol;
    }

    /**
     * Masking reads the byte as unsigned, for example 0x85 (signed -123) is stored as 133, so the
     * value always lies in 0 to 255.
     */
    public void setTargetProtocol(byte targetProtocol) {
        mTargetProtocol = targetProtocol & 0xFF;
    }

    public byte getFirst() {
        return mFirst;
    }

    public void setFirst(byte first) {
        mFirst = first;
    }

    /**
     * mBrand, mFirmVer, mWan and mTcpRemain have setters but no getters, so their values are only
     * visible through toString.
     */
    public void setBrand(short brand) {
        mBrand = brand;
    }

    public void setFirmVer(int firmVer) {
        mFirmVer = firmVer;
    }

    public void setWan(int wan) {
        mWan = wan;
    }

    public Integer getBind() {
        return mBind;
    }

    public void setBind(int bind) {
        mBind = bind;
    }

    public void setTcpRemain(int tcpRemain) {
        mTcpRemain = tcpRemain;
    }

    public Integer getProtVer() {
        return mProtVer;
    }

    public void setProtVer(int protVer) {
        mProtVer = protVer;
    }

    @Override
    public String toString() {
        // Lists every field, including the write-only ones, and shows null for mBind or mProtVer
        // when their setters were never called.
        return "Target{" +
                "UID='" + mTargetUID + '\'' +
                ", type='" + mTargetType + '\'' +
                ", name='" + mTargetName + '\'' +
                ", model='" + mTargetModel + '\'' +
                ", IP='" + mTargetIP + '\'' +
                ", port=" + mTargetPort +
                ", protocol=" + mTargetProtocol +
                ", first=" + mFirst +
                ", brand=" + mBrand +
                ", firmVer=" + mFirmVer +
                ", wan=" + mWan +
                ", bind=" + mBind +
                ", tcpRemain=" + mTcpRemain +
                ", protVer=" + mProtVer +
                '}';
    }
}
