/*
 * Finds devices on the local network by sending a short search request over both multicast and
 * broadcast UDP, then turning each reply into a DeviceInf. Replies reach handleMessage through
 * MyDataReceiveCallback. If a parser class can be loaded by name, it gets the raw bytes and later
 * calls back mReceiveListener; otherwise handleData parses the payload at once. Either way
 * onTarget checks the device's UID against mSearchedList and tells the DiscoverListeners about
 * devices that are new or changed. ConfigDeviceListeners hear about replies whose first flag is 1.
 * The sockets start when a listener is added or a search is required, and stop once both listener
 * sets are empty.
 */
package com.obbetia.discover.sky;

import android.content.Context;

import com.obbetia.core.DataFrom;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.core.DeviceInf;
import com.obbetia.core.SKY_PROT_ATTR;
import com.obbetia.core.TARGET_NAME;
import com.obbetia.core.TARGET_TYPE;
import com.obbetia.discover.DiscoverInf;
import com.obbetia.discover.DiscoverListener;
import com.obbetia.iot.encypt.ParserInterface;
import com.obbetia.transmit.ReceiveListener;
import com.obbetia.utils.Logger;
import com.obbetia.utils.Utils;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Receive threads of both sockets call onTarget while callers use the public methods, so
 * mSearchedList, mListeners and mConfigDeviceListeners are each guarded by their own monitor.
 */
public class SkyDiscover implements DiscoverInf {

    /**
     * Created lazily by getInstance under the class lock; it keeps the Context of the first call.
     */
    private static SkyDiscover sInstance;
    /**
     * Created by startDiscover and set to null by stopDiscover; search sends through both, so
     * startDiscover must run first.
     */
    private SkyMulticast mSkyMulticast;
    private SkyBroadcast mBroadcast;

    /**
     * Called by the loaded parser once it has decoded a packet; it runs handleData on the buffer
     * it is given, takes the sender address from the packet, then feeds onTarget.
     */
    private ReceiveListener<DiscoveryPack> mReceiveListener = new ReceiveListener<DiscoveryPack>() {
        @Override
        public void onReceiveData(DiscoveryPack pack, ByteBuffer buffer) {

            Target target = handleData(buffer);
            if (target != null) {
                if(target != null && pack != null&&pack.getDatagramPacket()!=null) {
                    // substring(1) drops the first character of InetAddress.toString, the slash
                    // put before the literal address when no host name is held.
                    String targetIP = pack.getDatagramPacket().getAddress().toString().trim().substring(1);
                    target.setTargetIP(targetIP);
                    // Replies carry no port, so every discovered device is given 1998.
                    target.setTargetPort(1998);
                }
                else {
                    Logger.e("pack == null || pack.getDatagramPacket() == null");
                }

                onTarget(target);
            }
        }
    };
    /**
     * Holds at most one entry per UID, because onTarget replaces a matching entry rather than
     * adding a second one; discoverRequire empties it after a long enough pause between searches.
     */
    private List<DeviceInf> mSearchedList = new ArrayList<DeviceInf>();
    /**
     * A HashSet, so registering the same listener twice has no extra effect.
     */
    private HashSet<DiscoverListener> mListeners = new HashSet<DiscoverListener>();
    private HashSet<ConfigDeviceListener> mConfigDeviceListeners = new HashSet<ConfigDeviceListener>();

    private MyDataReceiveCallback mDataReceiveCallback = new MyDataReceiveCallback();
    /**
     * Starts at 0, so the first discoverRequire always clears the list.
     */
    private long lastSearchTime = 0; //上一次进行搜索的时间
    private final static String COM_OBBETIA_DISCOVERY_PARSER = "com.obbetia.discover.sky.SkyDiscoveryParser";

    /**
     * Static, so each construction overwrites it; it stays null when the class is not found, which
     * makes handleMessage parse replies itself.
     */
    private static ParserInterface<DiscoveryPack> mParser;

    private Context context;

    private SkyDiscover(Context context) {
        this.context = context;
        try {
            // The parser must get mReceiveListener through init before it is stored; any failure
            // other than a missing class is only logged, and mParser keeps its previous value.
            Class<?> parser = Class.forName(COM_OBBETIA_DISCOVERY_PARSER);
            Object paserInstance = parser.newInstance();
            Method init = parser.getMethod("init", ReceiveListener.class);
            init.invoke(paserInstance, mReceiveListener);
            mParser = (ParserInterface<DiscoveryPack>)paserInstance;
            Logger.i("SkyDiscovery " + parser.getSimpleName() + " complie include");
        }
        /**
         * 没有编译进来直接忽略此异常
         */
        catch (ClassNotFoundException e) {
            Logger.i("SkyDiscovery " + COM_OBBETIA_DISCOVERY_PARSER + " not complie include");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * Accepts a null target, since toDevice then returns null. The lookup and update happen under
     * the list lock. Listeners are called afterwards, outside the lock and on a copy, so a
     * listener may add or remove listeners while being notified.
     */
    private void onTarget(Target target) {
        DeviceInf device = toDevice(target);
        if (device != null) {
            DeviceInf existDevice = null;
            boolean isNeedUpdate = false;
            synchronized (mSearchedList) {
                for (DeviceInf temp : mSearchedList) {
                    if (device.getDeviceUID().equals(temp.getDeviceUID())) {
                        existDevice = temp;
                        break;
                    }
                }

                if (existDevice != null) {
                    // When compare returns false, the stored entry is swapped for the new one so
                    // later lookups see the new state, and listeners are told again.
                    if (!existDevice.compare(device)) {
                        isNeedUpdate = true;
                        mSearchedList.remove(existDevice);
                        mSearchedList.add(device);
                        Logger.i("skydiscovery 设备已经存在,但状态有变: " + target);
                    }
                }
                else {
                    isNeedUpdate = true;
                    Logger.i("skydiscovery 创建新设备完成: " + target);
                    mSearchedList.add(device);
                }
            }

            if (isNeedUpdate) {
                HashSet<DiscoverListener> tmp = null;
                synchronized (mListeners) {
                    tmp = new HashSet<DiscoverListener>(mListeners);
                }
                for (DiscoverListener listener : tmp) {
                    listener.onDiscovered(device);
                }
            }
        }
    }

    /**
     * Returns null when the reply had no UID, so such replies never reach the list or any
     * listener. A missing name falls back to the model. Config listeners are told on every reply
     * with first == 1, even for devices already in the list, because this runs before the list
     * check.
     */
    private DeviceInf toDevice(Target target) {
        DeviceInf device = null;
        if (target != null) {
            if (target.getTargetName() == null) {
                target.setTargetName(target.getTargetModel());
            }
            if (target.getTargetUID() != null) {
                device = DeviceBuilder.newBuilder()
                        .uid(target.getTargetUID())
                        .type(target.getTargetType())
                        .name(target.getTargetName())
                        .protocol(target.getTargetProtocol())
                        .model(target.getTargetModel())
                        .ip(target.getTargetIP())
                        .port(target.getTargetPort())
                        .version(target.getProtVer())
                        .auth(target.getBind())
                        .setFrom(DataFrom.Discovery)
                        .build();

                // 配网设备完成
                if (target.getFirst() == 1) {
                    Logger.i("skydiscovery 配置设备完成，设备Type = " + target.getTargetType()
                            + " Name = " + target.getTargetName()
                            + " UID = " + target.getTargetUID()
                            + "; IP = " + target.getTargetIP()
                            + "; First = " + (int) target.getFirst());
                    Logger.i("mConfigDeviceListeners size: " + mConfigDeviceListeners.size());
                    HashSet<ConfigDeviceListener> configDeviceListeners = null;
                    synchronized (mConfigDeviceListeners) {
                        configDeviceListeners = new HashSet<ConfigDeviceListener>(mConfigDeviceListeners);
                    }
                    for (ConfigDeviceListener configDeviceListener : configDeviceListeners) {
                        configDeviceListener.onConfigedDevice(device);
                    }
                }
            }

        }
        return device;
    }

    /**
     * Expects the header byte 0xBE, then type 2, then entries that each hold a one-byte id, a
     * one-byte length from 0 to 255 and a value. A wrong header or type gives null. An entry cut
     * short returns the fields parsed so far. For example, BE 02 followed by a MAC entry of length
     * 6 builds the UID from those 6 bytes, each turned to text by Utils.changByte16toString.
     */
    static Target handleData(ByteBuffer buffer) {
        Target targetInfo = new Target();
        byte header = buffer.get();
        if (header != (byte) 0xBE) {
            Logger.e("包头不是0xBE,丢弃--> " + String.format("%02x", header));
            targetInfo = null;
        } else {
            byte type = buffer.get();
            if (type == 2) {
                // 解析广播包数据
                while (buffer.hasRemaining()) {
                    // Masking with 0xFF keeps ids in 0 to 255, so ids at 0x80 and above do not
                    // turn negative for the lookup.
                    int typeID = buffer.get() & 0xFF; // 取得TLV字段类型或者命令字id

                    if (!buffer.hasRemaining()) {
                        Logger.e("get length fail type id " + typeID);
                        return targetInfo;
                    }

                    int length = buffer.get() & 0xFF; // 取得TLV字段长度或者命令字长度

                    // A length longer than the bytes left ends parsing but keeps what was already
                    // set.
                    if (buffer.remaining() < length) {
                        Logger.e("pos:" + buffer.position() + " id:" + typeID + " buffer.remaining()<length " + buffer.remaining() + " " + length);
                        return targetInfo;
                    }

                    SKY_PROT_ATTR skyProtAttr = SKY_PROT_ATTR.fromID(typeID);
                    if (skyProtAttr == null) {
                        Logger.e("未找到命令-->" + String.format("%02x", typeID) + " " + buffer.position());

                        // Unknown ids are skipped by their declared length. The masked length
                        // cannot be negative, and the remaining check above already bounds it.
                        if (buffer.limit() < buffer.position() + length || length < 0) {
                            Logger.e("position error stop!");
                            return null;
                        }

                        buffer.position(buffer.position() + length); //寻找下一个命令
                        continue;
                    }
                    // This only logs. The cases below read fixed-size values whatever the declared
                    // length is, so after a mismatch the next id is read from a shifted position.
                    if (skyProtAttr.getLen() != 0 && length != skyProtAttr.getLen()) {
                        Logger.e(skyProtAttr + " length not as desired: " + skyProtAttr.getLen() + " " + length);
                    }

                    switch (skyProtAttr) {
                        case LEN:
                            // A signed big-endian short sign-extended to int becomes the new
                            // buffer limit, so bytes past that absolute position are ignored. For
                            // example, 40 on a 60-byte buffer cuts off the last 20 bytes. Values
                            // at 0x8000 and above read as negative, and values past the current
                            // limit are skipped.
                            int limit = buffer.getShort();

                            if (limit < 0 || limit > buffer.limit()) {
                                Logger.e("limit out of range " + limit + " " + buffer.limit());
                                continue;
                            }

                            buffer.limit(limit);
                            break;

                        case STOP:
                            Logger.i("find end flag,return");
                            return targetInfo;

                        case MAC:
                            // Reads exactly length bytes, so the UID's size follows the entry's
                            // length.
                            String targetUID = new String();
                            byte[] byteUID = new byte[length];
                            for (int i = 0; i < length; i++) {
                                byteUID[i] = buffer.get();
                                targetUID += Utils.changByte16toString(byteUID[i], true);
                            }
                            targetInfo.setTargetUID(targetUID);
                            break;

                        case TYPE:
                            // TYPE and MODEL carry a 16-bit id that is mapped to a name through
                            // the lookup tables.
                            short id = buffer.getShort();
                            String stype = TARGET_TYPE.ID2Name(id);
                            targetInfo.setTargetType(stype);
                            break;

                        case MODEL:
                            short mid = buffer.getShort();
                            String mtype = TARGET_NAME.ID2Name(mid);
                            targetInfo.setTargetModel(mtype);
                            break;

                        case PROTOCOL:  //协议出来的字节
                            byte procotol = buffer.get();
                            targetInfo.setTargetProtocol(procotol);
                            break;

                        case NAME:
                            byte[] nameByte = new byte[length];
                            for (int i = 0; i < length; i++) {
                                nameByte[i] = buffer.get();
                            }
                            try {
                                // If decoding fails, the name stays unset and toDevice later uses
                                // the model instead.
                                String targetName = new String(nameByte, "utf-8");
                                targetInfo.setTargetName(targetName);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e(e.getMessage());
                            }

                            break;

                        case FIRST:
                            byte first = buffer.get();
                            targetInfo.setFirst(first);
                            break;

                        case BRAND:
                            short brand = buffer.getShort();
                            targetInfo.setBrand(brand);
                            break;

                        case FIRM_VER:
                            // Masking with 0xffff reads the short as unsigned, 0 to 65535.
                            int firmware = buffer.getShort() & 0xffff;
                            targetInfo.setFirmVer(firmware);
                            break;

                        case WAN:
                            int wan = buffer.get() & 0XFF;
                            targetInfo.setWan(wan);
                            break;

                        case BIND:
                            int bind = buffer.get() & 0xFF;
                            targetInfo.setBind(bind);
                            break;

                        case TCP:
                            int tcp = buffer.get() & 0xFF;
                            targetInfo.setTcpRemain(tcp);
                            break;

                        case PROT_VER:
                            int protVer = buffer.getShort() & 0xFFFF;
                            targetInfo.setProtVer(protVer);
                            break;

                        default:
                            Logger.e(skyProtAttr + " not support!");
                    }
                }
            } else {
                Logger.e("发来的其他功能的广播，丢弃--> " + String.format("%02x", type));
                targetInfo = null;
            }
        }
        return targetInfo;
    }


    /**
     * With a parser present this always returns null, and the result comes later through
     * mReceiveListener, so onTarget(null) in the callback does nothing. The data is cut to
     * getLength because the receive buffer is reused and holds older bytes past this datagram.
     */
    protected Target handleMessage(DatagramPacket packet) {
        byte[] data = packet.getData();
        Target targetInfo = null;
        if(mParser != null) {
            mParser.parse(data,packet.getLength(), new DiscoveryPack(packet));
        }

        else {
            ByteBuffer buffer = ByteBuffer.wrap(data, 0, packet.getLength());

            targetInfo = handleData(buffer);
            if (targetInfo != null) {
                String targetIP = packet.getAddress().toString().trim().substring(1);
                targetInfo.setTargetIP(targetIP);
                targetInfo.setTargetPort(1998);
            }
            else {
                Logger.e("target == null");
            }
        }



        return targetInfo;
    }

    public synchronized static SkyDiscover getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SkyDiscover(context);
        }

        return sInstance;
    }

    /**
     * Runs under the mListeners lock and makes only the sockets that are null, so repeated calls
     * start nothing new.
     */
    private void startDiscover() {
        synchronized (mListeners) {
            if (mSkyMulticast == null) {
                mSkyMulticast = new SkyMulticast(context);
                mSkyMulticast.setCallback(mDataReceiveCallback);
                mSkyMulticast.start();
            }
            if (mBroadcast == null) {
                mBroadcast = new SkyBroadcast();
                mBroadcast.setCallback(mDataReceiveCallback);
                mBroadcast.start();
            }
        }
    }

    private void stopDiscover() {
        synchronized (mListeners) {
            if (mSkyMulticast != null) {
                mSkyMulticast.stop();
                mSkyMulticast = null;
            }
            if (mBroadcast != null) {
                mBroadcast.stop();
                mBroadcast = null;
            }
        }
    }

    //发送搜索局域网的命令
    private void search() throws Exception {
        // The request is the header 0xBE with type 1; replies come back as type 2, which
        // handleData accepts.
        byte[] searchLanDevice = {(byte) 0xBE, 1};
        sendDataRepeat(searchLanDevice);
    }

    /**
     * Queues three copies on each socket. The shared sender paces them 300 ms apart, so the six
     * packets take about 1.8 s. Both fields must be non-null.
     */
    private void sendDataRepeat(byte[] bytes) throws Exception {
        for (int i = 0; i < 3; i++) {
            mSkyMulticast.sendData(bytes);
            mBroadcast.sendData(bytes);
        }
    }

    @Override
    public void discoverRequire() {
        long curMilli = System.currentTimeMillis();
        // A call more than 15000 ms after the previous one clears the list, so devices that
        // stopped answering drop out. lastSearchTime moves on every call, so calls at 0, 10 and 20
        // s never clear, while a call at 40 s after one at 20 s does.
        if(curMilli - lastSearchTime > 1000 * 15) { //大循环
            synchronized (mSearchedList) {
                mSearchedList.clear();
            }
        }
        lastSearchTime = curMilli;

        startDiscover();

        try {
            // Send failures are only printed; the sockets keep listening.
            search();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void addListener(DiscoverListener listener) {
        // Sockets start first, then devices already found are replayed to the new listener on the
        // caller's thread, so it does not miss anything found before it registered.
        startDiscover();
        synchronized (mListeners) {
            mListeners.add(listener);
        }

        List<DeviceInf> existDevices = null;
        synchronized (mSearchedList) {
            existDevices = new ArrayList<DeviceInf>(mSearchedList);
        }

        for (DeviceInf deviceInf : existDevices) {
            listener.onDiscovered(deviceInf);
        }
    }

    @Override
    public synchronized void removeListener(DiscoverListener listener) {
        boolean isNeedStop = false;
        synchronized (mListeners) {
            mListeners.remove(listener);

            // Discovery stops only when neither kind of listener remains; the config set is read
            // here under the mListeners lock.
            if (mConfigDeviceListeners.size() == 0 &&
                    mListeners.size() == 0) {
                isNeedStop = true;
            }
        }

        if(isNeedStop) {
            stopDiscover();
        }
    }

    /**
     * Returns a copy, so callers can iterate it while replies keep arriving.
     */
    public List<DeviceInf> getDiscoveredList() {
        synchronized (mSearchedList) {
            return new ArrayList<DeviceInf>(mSearchedList);
        }
    }

    public synchronized void registerConfigDeviceListener(ConfigDeviceListener configDeviceListener) {
        // Starts discovery so configured devices can be reported even when no DiscoverListener is
        // registered.
        startDiscover();
        synchronized (mConfigDeviceListeners) {
            mConfigDeviceListeners.add(configDeviceListener);
        }
    }

    public synchronized void unregisterConfigDeviceListener(ConfigDeviceListener configDeviceListener) {
        synchronized (mConfigDeviceListeners) {
            mConfigDeviceListeners.remove(configDeviceListener);
        }

        if (mConfigDeviceListeners.size() == 0 &&
                mListeners.size() == 0) {
            stopDiscover();
        }
    }

    /**
     * Called from each socket's receive thread for every datagram received.
     */
    class MyDataReceiveCallback implements DataReceiveCallback
    {

        @Override
        public void discoverDevice(DatagramPacket data) {
            Target target = handleMessage(data);
            onTarget(target);
        }

    }

}
