/*
 * Collects device identity and transmit settings through chainable setters, then build() picks the
 * concrete DeviceInf: a plain DeviceBase, a DeviceTransmit or a DeviceTransmitSky. A builder
 * starts empty through newBaseBuilder() or is seeded from an existing device. build() passes this
 * builder to DeviceBase and, on the explicit-address path, to TransmitInfoSky, so every setter
 * must run before build().
 */
package com.obbetia.core;

public class DeviceBuilderBase {
    protected String mUID;                //用于程序中唯一标识设备的ID
    protected String mType;               //设备类别  如light
    protected String mName;               //设备名称  如大客厅灯
    protected String mModel;              //设备型号  如 跳钟
    protected TransmitInfoInf mTransmitInfo;        //传输信息


    /**
     * Holds bit flags from DeviceUtils.PROTOCOL_TYPE, so several protocols can be OR-ed together.
     * build() tests only the MQTT bit.
     */
    protected int mProtocol = DeviceUtils.PROTOCOL_TYPE.PROTOCOL_TYPE_NONE;       //传输信息:可用协议
    /**
     * Zero means no port. build() takes the IP-and-port path only when this is nonzero.
     */
    protected int mPort = 0x00;           //传输信息:端口
    protected String mIP;
    /**
     * These boxed values start null. The DeviceInf constructor fills auth, version and key only
     * for a DeviceTransmitSky.
     */
    protected Integer mAuth;
    protected Integer mVersion;
    protected String mKey;
    protected Integer mBrand;
    protected Integer mFirmVer;
    protected DataFrom mFrom;
    protected boolean mEnable;

    protected DeviceBuilderBase() {

    }

    public static DeviceBuilderBase newBaseBuilder() {
        return new DeviceBuilderBase();
    }


    private DeviceBuilderBase(DeviceBuilderBase builder) {
        this.mPort = builder.mPort;
        this.mUID = builder.mUID;
        this.mType = builder.mType;
        this.mName = builder.mName;
        this.mModel = builder.mModel;

        this.mProtocol = builder.mProtocol;
        this.mIP = builder.mIP;

        this.mAuth = builder.mAuth;
        this.mVersion = builder.mVersion;
        this.mKey = builder.mKey;
        this.mBrand = builder.mBrand;

        this.mFirmVer = builder.mFirmVer;
        this.mFrom = builder.mFrom;
        this.mEnable = builder.mEnable;
    }

    /**
     * Identity fields and the enabled flag come from any device. Transmit fields are copied only
     * from a DeviceTransmitSky; otherwise protocol and port stay 0 and the rest stay null.
     */
    public DeviceBuilderBase(DeviceInf deviceInf) {
        this.mUID = deviceInf.getDeviceUID();
        this.mType = deviceInf.getDeviceType();
        this.mName = deviceInf.getDeviceName();
        this.mModel = deviceInf.getDeviceModel();
        this.mFrom = deviceInf.getFrom();
        this.mEnable = deviceInf.isEnable();
        // isAssignableFrom on the runtime class also accepts subclasses of DeviceTransmitSky.
        if (DeviceTransmitSky.class.isAssignableFrom(deviceInf.getClass())) {
            DeviceTransmitSky deviceTransmitSky = (DeviceTransmitSky) deviceInf;
            this.mProtocol = deviceTransmitSky.getProtocol();
            this.mIP = deviceTransmitSky.getIP();
            this.mPort = deviceTransmitSky.getPort();
            this.mKey = deviceTransmitSky.getKey();
            this.mVersion = deviceTransmitSky.getVersion();
            this.mAuth = deviceTransmitSky.getAuthFlag();
            this.mFrom = deviceTransmitSky.getFrom();
        }
    }


    public DeviceBuilderBase uid(String uid) {
        this.mUID = uid;
        return this;
    }

    public DeviceBuilderBase type(String type) {
        this.mType = type;
        return this;
    }

    public DeviceBuilderBase name(String name) {
        this.mName = name;
        return this;
    }

    public DeviceBuilderBase model(String model) {
        this.mModel = model;
        return this;
    }

    public DeviceBuilderBase protocol(int protocol) {
        this.mProtocol = protocol;
        return this;
    }

    public DeviceBuilderBase setFrom(DataFrom from) {
        this.mFrom = from;
        return this;
    }

    public DeviceBuilderBase ip(String ip) {
        this.mIP = ip;
        return this;
    }

    public DeviceBuilderBase port(int port) {
        this.mPort = port;
        return this;
    }

    /**
     * Also replaces mFrom with the info's source. A setFrom() called later wins, one called
     * earlier is lost, and passing null clears the info but keeps mFrom.
     */
    public DeviceBuilderBase transmitInfo(TransmitInfoInf transmitInfo) {
        mTransmitInfo = transmitInfo;
        if (mTransmitInfo != null) {
            mFrom = transmitInfo.getFrom();
        }
        return this;
    }

    public DeviceBuilderBase auth(Integer auth) {
        this.mAuth = auth;
        return this;
    }

    public DeviceBuilderBase version(Integer version) {
        this.mVersion = version;
        return this;
    }

    public DeviceBuilderBase key(String key) {
        this.mKey = key;
        return this;
    }

    public DeviceBuilderBase enable(boolean enable) {
        this.mEnable = enable;
        return this;
    }


    public DeviceInf build() {
        // DeviceBase is created first, and every branch below wraps this same instance. With no
        // transmit details it is returned as is.
        DeviceBase deviceBase = new DeviceBase(this);
        DeviceInf device = deviceBase;

        // A missing source becomes User. This runs after DeviceBase is built from this builder and
        // before TransmitInfoSky is, and it stays set for later build() calls.
        if (this.mFrom == null) {
            this.mFrom = DataFrom.User;
        }

        // Explicit fields take priority over mTransmitInfo. For protocol TCP_MQTT (0x05), 0x05 &
        // 0x04 = 0x04, so the Sky path is taken even with no IP. Protocol TCP (0x01) without an IP
        // falls through.
        if ((mIP != null && mPort != 0)
                || (mProtocol & DeviceUtils.PROTOCOL_TYPE.PROTOCOL_TYPE_MQTT) == DeviceUtils.PROTOCOL_TYPE.PROTOCOL_TYPE_MQTT) {

            device = new DeviceTransmitSky(deviceBase, new TransmitInfoSky(this));

        } else if (mTransmitInfo != null) {

            // A supplied info that implements TransmitInfoSkyInf gets the Sky wrapper. Any other
            // TransmitInfoInf gets a plain DeviceTransmit.
            if (TransmitInfoSkyInf.class.isAssignableFrom(mTransmitInfo.getClass())) {
                device = new DeviceTransmitSky(deviceBase, (TransmitInfoSkyInf) mTransmitInfo);
            } else {
                device = new DeviceTransmit(deviceBase, mTransmitInfo);
            }

        }


        return device;
    }

}
