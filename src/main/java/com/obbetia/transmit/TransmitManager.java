/*
 * Keeps one TransmitPack per device UID and builds TCP and MQTT links for it according to the
 * device protocol. A listener registers either per device, which creates and connects the pack, or
 * globally with a null device, in which case it gets events from every pack. Incoming messages go
 * from each client into MyTransmitClientCallback, through the optional DirectParseInterface
 * parser, and then to the pack's listeners and the global set. Online changes follow the same
 * route through the pack's combined state. Device updates from UpdatorManager refresh a pack's
 * address and can add a TCP link later. Outgoing data goes through the pack, which caches it while
 * no client is connected.
 */
package com.obbetia.transmit;

import android.content.Context;

import com.obbetia.core.DeviceInf;
import com.obbetia.core.DeviceTransmit;
import com.obbetia.core.DeviceTransmitSky;
import com.obbetia.iot.encypt.DirectParseInterface;
import com.obbetia.iot.updator.DiscoveryListProvider;
import com.obbetia.iot.updator.NewDeviceListener;
import com.obbetia.iot.updator.TransmitInfoChangeListener;
import com.obbetia.iot.updator.UpdatorManager;
import com.obbetia.mqtt.MQTTClientWrapper;
import com.obbetia.mqtt.MQTTTarget;
import com.obbetia.tcp.TCPSocketClient;
import com.obbetia.utils.Logger;
import com.obbetia.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TransmitManager implements TransmitManagerInterface {
    /**
     * Fully qualified name of the optional parser class, which the constructor loads by
     * reflection.
     */
    public static final String COM_OBBETIA_TRANSMIT_TRANSMIT_PARSER = "com.obbetia.transmit.TransmitDirectParser";

    private Context context;
    private MyTransmitClientCallback transmitClientCallback;
    private static TransmitManager instance;
    /**
     * Read only when a pack first connects, so changing it leaves MQTT links that already exist
     * running.
     */
    private boolean mqttDisable = false;

    /**
     * Field initializers, including both UpdatorManager listeners below, run before this body, so
     * both are non-null when registered. mParser may be null, in which case onReceiveMsg passes
     * the raw bytes on unparsed.
     */
    private TransmitManager(Context context) {
        this.context = context;
        mParser = (DirectParseInterface) Utils.newInstance(COM_OBBETIA_TRANSMIT_TRANSMIT_PARSER);
        transmitClientCallback = new MyTransmitClientCallback();
        UpdatorManager.addTransmitInfoChangeListener(mTransmitInfoChangeListener);
        UpdatorManager.addNewDeviceListener(mNewDeviceListener);
    }

    /**
     * Forwards new transport data for a device to updateTransmitInfo, which ignores devices that
     * have no pack.
     */
    private TransmitInfoChangeListener mTransmitInfoChangeListener = new TransmitInfoChangeListener() {
        @Override
        public void onTransmitInfoChange(DeviceTransmit device) {
            Logger.i("TransmitManager onTransmitInfoChange " + device);
            updateTransmitInfo(device);
        }
    };

    /**
     * Returns true only when a pack exists for the UID, the device is a DeviceTransmitSky and the
     * pack's device reports a change from update. On a change it points the first TCP client at
     * the new IP. When the pack has no TCP client and the IP is non-empty, it adds and starts one
     * instead. This path does not check the device protocol.
     */
    private boolean updateTransmitInfo(DeviceInf deviceInf) {
        boolean back = true;
        TransmitPack pack = mPackMap.get(deviceInf.getDeviceUID());
        if (pack == null) {
            back = false;
            return back;
        }
        if (!DeviceTransmitSky.class.isAssignableFrom(deviceInf.getClass())) {
            back = false;
            return back;
        }
        DeviceTransmitSky deviceTransmitSky = (DeviceTransmitSky) deviceInf;
        // update gets the incoming transmit data, but the IP used below is read from the incoming
        // object itself.
        if (pack.getDevice().update(deviceTransmitSky.getTransmitData())) {
            boolean has = false;
            List<TransmitClientInf> listClient = pack.getTransmits();
            for (TransmitClientInf transmitClient : listClient) {
                if (TCPSocketClient.class.isAssignableFrom(transmitClient.getClass())) {
                    TCPSocketClient tcp = (TCPSocketClient) transmitClient;
                    Logger.i("TransmitManager 更新本地IP地址");
                    tcp.updateIP(deviceTransmitSky.getIP());
                    has = true;
                    // Only the first TCP client found is updated.
                    break;
                }
            }
            if (!has && deviceTransmitSky.getIP() != null && !"".equals(deviceTransmitSky.getIP())) {
                Logger.i("TransmitManager 发现本地IP地址，新建TCP连接");
                TransmitClientInf tcpClient = new TCPSocketClient(context, deviceTransmitSky.getDeviceUID(), deviceTransmitSky.getIP(), deviceTransmitSky.getPort(), true, transmitClientCallback);
                pack.addTransmit(tcpClient);
                tcpClient.start();
            }
        } else {
            back = false;
        }

        return back;
    }

    /**
     * Handled like a transmit-info change: a newly discovered device only affects a pack that
     * already exists.
     */
    private NewDeviceListener mNewDeviceListener = new NewDeviceListener() {
        @Override
        public void onNewDevice(DeviceInf deviceInf) {
            Logger.i("TransmitManager onNewDevice " + deviceInf);
            updateTransmitInfo(deviceInf);
        }
    };

    /**
     * One callback shared by all clients; each event reaches a pack through the client's bound
     * device UID.
     */
    class MyTransmitClientCallback implements TransmitClientCallback {
        @Override
        public void onConnectedSucessed(TransmitClientInf transmitClient, boolean status) {
            String uid = transmitClient.getBinderDeviceUID();
            TransmitPack pack = mPackMap.get(uid);
            if (pack == null) {
                Logger.e("pack == null");
                return;
            }
            // The pack notifies its own listeners itself. The global listeners are told here only
            // when the pack's combined online state actually changed, so getOnline is non-null at
            // this point.
            if (pack.onTransmitClientOnlineChange(transmitClient, status)) {
                for (TransmitManagerListener listener : listeners) {
                    listener.onDeviceOnlineChange(pack.getDevice(), pack.getOnline());
                }
            }
        }

        @Override
        public void onSendDataSuccessed() {

        }

        @Override
        public void onSendDataFailed() {
            Logger.i("onSendDataFailed");
        }

        @Override
        public List<ByteBuffer> onReceiveMsg(TransmitClientInf client, byte[] msg, String topic) {

            // Null is also returned after normal dispatch; only alive-topic messages return the
            // parsed list.
            if (msg == null) {
                Logger.e("msg == null");
                return null;
            }
            String uid = client.getBinderDeviceUID();
            TransmitPack pack = mPackMap.get(uid);
            if (pack == null) {
                Logger.e("pack == null");
            } else {
                if (mParser != null) {
                    // The message is read little-endian and parsed with the pack as context,
                    // yielding the payloads to deliver.
                    List<ByteBuffer> list = mParser.parse(ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN), pack);
                    if (topic != null){
                        // An MQTT message whose topic starts with TOPIC_PERFIX and ends with
                        // TOPIC_ALIVE_ENDWITH goes back to the client as a list instead of being
                        // dispatched. A null topic, as on TCP, always reaches the loop below.
                        if (topic.endsWith(MQTTTarget.TOPIC_ALIVE_ENDWITH) && topic.startsWith(MQTTTarget.TOPIC_PERFIX)){
                            return list;
                        }
                    }
                    // Each parsed payload goes to the pack's listeners first, then to the global
                    // ones.
                    for (ByteBuffer byteBuffer :list){
                        onReceiveData(client, pack, byteBuffer.array(), topic);
                    }
                } else {
                    Logger.e("mParser == null");
                    // Without a parser the raw message is delivered unchanged.
                    onReceiveData(client, pack, msg, topic);
                }
            }
            return null;
        }

        @Override
        public void onBeatHeartChecked(TransmitClientInf transmitClient) {
        }
    }

    /**
     * Lazily creates the single instance; it keeps the Context from the first call and ignores
     * later ones.
     */
    public static TransmitManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransmitManager(context);
        }
        return instance;
    }

    /**
     * Maps a device UID to its pack. addListener and sendData add entries, and removeListener
     * deletes an entry once its last listener is gone.
     */
    private HashMap<String, TransmitPack> mPackMap = new HashMap<>();


    /**
     * Listeners registered with a null device; they receive data and online changes from every
     * pack.
     */
    private HashSet<TransmitManagerListener> listeners = new HashSet<>();

    /**
     * With a null device, the listener only joins the global set. Otherwise the device must be a
     * DeviceTransmitSky, and the first call for a UID creates and connects its pack, even when the
     * listener is null. A listener already in the global set is not added to the pack, so it does
     * not receive each event twice. Returns true only when the listener was newly added to the
     * pack or the set.
     */
    @Override
    public boolean addListener(DeviceTransmit device, TransmitManagerListener listener) {
        if (device == null && listener == null) {
            Logger.e("device == null && listener == null");
            return false;
        }
        if (device == null && listener != null) {
            return listeners.add(listener);
        }
        if (!DeviceTransmitSky.class.isAssignableFrom(device.getClass())) {
            Logger.e("addListener not support " + device.getClass().getSimpleName());
            return false;
        }
        TransmitPack pack = mPackMap.get(device.getDeviceUID());
        boolean needConnect = false;
        if (pack == null) {
            // The pack is stored before connectDevice runs, so callbacks from the clients it
            // starts can find the pack by UID.
            pack = new TransmitPack((DeviceTransmitSky) device);
            needConnect = true;
            mPackMap.put(device.getDeviceUID(), pack);
        }
        boolean back = false;
        if (listener != null && !listeners.contains(listener)) {
            back = pack.addListener(listener);
        }
        if (needConnect) {
            connectDevice(pack);
        }
        return back;
    }

    @Override
    public boolean removeListener(DeviceTransmit device, TransmitManagerListener listener) {
        // A null device only touches the global set; any per-device registration of the same
        // listener stays in place.
        if (device == null) {
            return listeners.remove(listener);
        }
        // The global set stays as it is. When the pack has no listeners left, its
        // clients are stopped and the pack is forgotten, so the next addListener reconnects.
        TransmitPack pack = mPackMap.get(device.getDeviceUID());
        if (pack == null) {
            return false;
        }
        boolean back = pack.removeListener(listener);
        if (pack.isListenerEmpty()) {
            disconnectDevice(pack);
            mPackMap.remove(device.getDeviceUID());
        }
        return back;
    }

    @Override
    public boolean isMqttDisable() {
        return mqttDisable;
    }

    @Override
    public void setMqttDisable(boolean mqttDisable) {
        this.mqttDisable = mqttDisable;
    }

    /**
     * Returns false only for a device that is not a DeviceTransmitSky, and true otherwise, even
     * when no client was created. That happens, for example, with protocol 4 when MQTT is disabled
     * or protocol 1 with no known IP. A pack that already has clients is left as it is. Example:
     * protocol 5 with an IP starts one TCP client and, unless MQTT is disabled, one MQTT client.
     */
    private boolean connectDevice(TransmitPack pack) {
        DeviceTransmitSky device;
        if (!DeviceTransmitSky.class.isAssignableFrom(pack.getDevice().getClass())) {
            Logger.e(pack.getDevice().getClass().getSimpleName() + " " + pack.getDevice().getDeviceUID() + " not support connect");
            return false;
        }
        device = (DeviceTransmitSky) pack.getDevice();
        if (!pack.isTransmitEmpty()) {
            Logger.i("设备连接-->设备已经存在" + pack.transmitSize() + "个绑定-->设备UID = " + device.getDeviceUID());
            return true;
        }
        Logger.i("开始绑定客户端-->设备UID = " + device.getDeviceUID() + "  protocol = " + device.getProtocol());

        // 协议 1 或 5 支持TCP
        if (device.getProtocol() == 1 || device.getProtocol() == 5) {
            Logger.i("支持TCP协议");
            boolean isTCP_OK = false;
            if (device.getIP() != null && !"".equals(device.getIP())) {
                isTCP_OK = true;
            } else {
                // With no IP, the discovery list is searched for the same UID. The first match's
                // transmit data is copied into the device, which may supply the IP checked below.
                DiscoveryListProvider provider = UpdatorManager.getDiscoveryListProvider();
                if (provider != null) {
                    List<DeviceInf> list = provider.getDiscoveryList();
                    for (DeviceInf inf : list) {
                        if (inf.getDeviceUID().equals(device.getDeviceUID())) {
                            if (DeviceTransmit.class.isAssignableFrom(inf.getClass())) {
                                DeviceTransmit sky = (DeviceTransmit) inf;
                                device.update(sky.getTransmitData());
                                Logger.i("connectDevice 本地IP地址更新成功");
                            }
                            break;
                        }
                    }
                }

                if (device.getIP() != null && !"".equals(device.getIP())) {
                    isTCP_OK = true;
                }
            }
            if (isTCP_OK) {
                // The client is added before start so that checkOnline counts it when its first
                // status callback arrives.
                TransmitClientInf transmitClientInterface = new TCPSocketClient(context, device.getDeviceUID(), device.getIP(), device.getPort(), true, transmitClientCallback);
                pack.addTransmit(transmitClientInterface);
                transmitClientInterface.start();
            }
        }

        // 协议 4 或 5 支持MQTT
        if (!mqttDisable && (device.getProtocol() == 4 || device.getProtocol() == 5)) {
            Logger.i("支持MQTT协议");
            TransmitClientInf transmitClientInterface = new MQTTClientWrapper(context, device.getDeviceUID(), transmitClientCallback);
            pack.addTransmit(transmitClientInterface);
            transmitClientInterface.start();
        }

        return true;
    }

    /**
     * Stops each client and clears the pack's own list, so isTransmitEmpty becomes true and a
     * later connectDevice builds new clients.
     */
    private boolean disconnectDevice(TransmitPack pack) {
        ArrayList<TransmitClientInf> listClient = pack.getTransmits();
        for (TransmitClientInf transmitClient : listClient) {
            transmitClient.stop();
        }
        listClient.clear();
        return true;
    }

    /**
     * Optional message parser for onReceiveMsg; it is null when the reflective load in the
     * constructor yields nothing.
     */
    private DirectParseInterface mParser;

    @Override
    public boolean sendData(DeviceTransmit device, byte[] originData) {

        if (!DeviceTransmitSky.class.isAssignableFrom(device.getClass())) {
            Logger.e("sendData not support " + device.getClass().getSimpleName());
            return false;
        }
        TransmitPack pack = mPackMap.get(device.getDeviceUID());
        if (pack == null) {
            Logger.e("pack == null");

            //使mPackMap此项数据保持在内存状态（不被清除）, 并且进行连接
            pack = new TransmitPack((DeviceTransmitSky) device);
            mPackMap.put(device.getDeviceUID(), pack);
            connectDevice(pack);

            pack.addSendCache(originData);
            return false;
        }
        return pack.sendData(originData);
    }

    @Override
    public boolean isConnected(String deviceUID) {
        TransmitPack pack = mPackMap.get(deviceUID);
        if (pack == null) {
            return false;
        } else {
            return !pack.isTransmitEmpty();
        }
    }

    @Override
    public Boolean isOnline(String deviceUID) {
        TransmitPack pack = mPackMap.get(deviceUID);
        if (pack == null) {
            return false;
        } else {
            return pack.getOnline();
        }
    }

    /**
     * The pack's listeners get the data first, then each global listener; the client and topic are
     * not used.
     */
    private void onReceiveData(TransmitClientInf client, TransmitPack pack, byte[] data, String topic) {
        pack.onReceiveData(data);
        for (TransmitManagerListener listener : listeners) {
            listener.onReceiveData(pack.getDevice(), data);
        }
    }

}
