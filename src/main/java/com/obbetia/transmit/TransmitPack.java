/*
 * Per-device state behind TransmitManager: the device, its transport clients, its listeners, an
 * optional packet parser and a short cache of unsent data. sendData encodes a payload in one of
 * two ways. It uses the parser from setPacketParser, or a reflective call to EncyptParse.encode
 * when the device's auth flag asks for it. It then hands the result to the first connected client.
 * When no client is connected the data is cached, and onTransmitClientOnlineChange recomputes the
 * combined online state and flushes the cache when the pack goes online.
 */
package com.obbetia.transmit;

import com.obbetia.core.DeviceTransmitSky;
import com.obbetia.iot.encypt.EncyptParse;
import com.obbetia.iot.encypt.PacketParser;
import com.obbetia.iot.encypt.ParserSetter;
import com.obbetia.utils.Logger;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

public class TransmitPack implements TransmitPackListener, ParserSetter {
    /**
     * EncyptParse.encode(byte[], String), found by reflection. It stays null if the lookup fails,
     * and the auth-flag path then sends plain data.
     */
    private static Method sEncodeMethod;
    private static final String DEFAULT_KEY = "DEFAULT_KEY_PLACEHOLDER";
    private static final boolean IS_DEFAULT_ENCODE = false;
    /**
     * Combined online state: null until a definite result, then true while any client is
     * connected.
     */
    private Boolean isOnline;
    private PacketParser mPacketParser;
    private HashSet<TransmitManagerListener> mListeners = new HashSet<>();
    private ArrayList<TransmitClientInf> mTransmits = new ArrayList<>();
    /**
     * Limit for the send cache; addSendCache trims the queue back below it after each insert.
     */
    private static final int MAX_SEND_CACHE = 5;
    private LinkedBlockingQueue<SendDataCache> mQueueDataCache = new LinkedBlockingQueue<>();

    static {
        try {
            Class<?> cls = Class.forName("com.obbetia.iot.encypt.EncyptParse");
            sEncodeMethod = cls.getMethod("encode", byte[].class, String.class);
        } catch (Exception e) {

        }
    }

    /**
     * Sequence number written as a 2-byte prefix, with 0 while unset. The cast to short keeps only
     * the low 16 bits, so 65537 is written as 1.
     */
    private Integer mDataSeq = null;

    /**
     * Queued payload with the time it was queued, which cleanSendDataCache uses to drop entries
     * older than five seconds.
     */
    private class SendDataCache {
        public SendDataCache(byte[] data) {
            this.data = data;
            time = System.currentTimeMillis();
        }

        byte[] data;
        long time;

        public byte[] getData() {
            return data;
        }


        public long getTime() {
            return time;
        }

    }

    public TransmitPack(DeviceTransmitSky device) {
        mDevice = device;
    }

    public Boolean getOnline() {
        return isOnline;
    }

    /**
     * Three possible results: true as soon as any client reports connected, otherwise null if some
     * client's state is unknown, else false. Example: [null, false] gives null, [false, true]
     * gives true, and an empty list gives false.
     */
    private Boolean checkOnline() {
        boolean has_null = false;
        for (TransmitClientInf transmitClientInterface : mTransmits) {
            Boolean status = transmitClientInterface.isConnected();
            if (status == null) {
                has_null = true;
                continue;
            }
            if (status) {
                return true;
            }
        }
        if (has_null) {
            return null;
        } else {
            return false;
        }
    }

    @Override
    public void setDataSeq(Integer dataSeq) {
        mDataSeq = dataSeq;
    }

    @Override
    public byte[] onReceiveData(byte[] data) {
        for (TransmitManagerListener listener : mListeners) {
            listener.onReceiveData(mDevice, data);
        }
        return null;
    }

    @Override
    public String getKey() {
        if (mDevice != null && mDevice.getKey() != null && !mDevice.getKey().trim().equals("")) {
            return mDevice.getKey();
        }
        Logger.e("mDevice.getKey() == null");
        return DEFAULT_KEY;
    }


    /**
     * Returns true only when a connected client was given the data. The data goes to the first
     * client whose isConnected is TRUE, never to several. An exception while encrypting returns
     * false without caching; if no client is connected, the encoded bytes are cached.
     */
    public boolean sendData(byte[] originData) {
        PacketParser parser = mPacketParser;
        byte[] data = null;
        if (parser == null) {
            Logger.i("sendData authFlag:" + mDevice.getAuthFlag());
            // authFlag 最低位为加密标志
            if (mDevice.getAuthFlag() != null && (mDevice.getAuthFlag() & 1) == 1 && sEncodeMethod != null) {
                try {
                    // The plaintext is the little-endian 2-byte sequence followed by the payload,
                    // so seq 258 becomes bytes 0x02 0x01.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(originData.length + 2);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    byteBuffer.putShort((short) (mDataSeq == null ? 0 : mDataSeq));
                    byteBuffer.put(originData);
                    // encode is called as a static method, hence the null receiver.
                    data = (byte[]) sEncodeMethod.invoke(null, byteBuffer.array(), getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    return false;
                }
            }else {
                data = originData;
            }
        } else {
            Logger.i("sendData " + mDevice.getAuthFlag() + " " + mPacketParser.getClass().getSimpleName());
            // The sequence prefix is added only when the parser's class is exactly EncyptParse.
            // This buffer keeps ByteBuffer's default big-endian order, so seq 258 becomes 0x01
            // 0x02.
            if (mPacketParser.getClass().equals(EncyptParse.class)){
                ByteBuffer byteBuffer = ByteBuffer.allocate(originData.length + 2);
                byteBuffer.putShort(((short) (mDataSeq == null ? 0 : mDataSeq)));
                byteBuffer.put(originData);
                originData = byteBuffer.array();
            }
            data = parser.encode(originData, this);
        }
        boolean back = false;
        if (!mTransmits.isEmpty()) {
            for (TransmitClientInf transmitClient : mTransmits) {
                // A null connection state counts as not connected.
                if (transmitClient.isConnected() != null && transmitClient.isConnected()) {
                    transmitClient.sendData(data);
                    Logger.i("sendData use " + transmitClient.getClass().getSimpleName());
                    back = true;
                    break;
                } else {
                    Logger.i("sendData not connected " + transmitClient.getClass().getSimpleName());
                }
            }
        } else {
            Logger.i("sendData list Client empty ");
        }
        // Cached data is already encoded, so the later flush sends it as it is.
        if (!back) {
            addSendCache(data);
        }
        return back;
    }

    private DeviceTransmitSky mDevice;

    public DeviceTransmitSky getDevice() {
        return mDevice;
    }

    @Override
    public void setPacketParser(PacketParser parser) {
        mPacketParser = parser;
    }

    public PacketParser getPacketParser() {
        return mPacketParser;
    }

    @Override
    public boolean onTransmitClientOnlineChange(TransmitClientInf transmitClient, boolean status) {
        Boolean newStatus = checkOnline();
        Logger.i("onConnectedSucessed " + transmitClient.getBinderDeviceUID() + " " + transmitClient.getClass().getSimpleName()
                + " connect status " + status);
        if (newStatus == null) {
            Logger.i("onConnectedSucessed newStatus == null,not all status has return");
        } else if (newStatus != isOnline) {
            isOnline = newStatus;
            for (TransmitManagerListener listener : mListeners) {
                listener.onDeviceOnlineChange(mDevice, newStatus);
            }
            if (newStatus) {
                cleanSendDataCache();
                // The cache goes through the first connected client, as sendData does.
                for (TransmitClientInf client : mTransmits) {
                    if (client.isConnected() != null && client.isConnected()) {
                        transmitClient = client;
                        break;
                    }
                }
                SendDataCache sendDataCache;
                while ((sendDataCache = mQueueDataCache.poll()) != null) {
                    transmitClient.sendData(sendDataCache.getData());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the state directly, without notifying listeners or flushing the cache.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isListenerEmpty() {
        return mListeners.isEmpty();
    }

    public boolean addListener(TransmitManagerListener listener) {
        return mListeners.add(listener);
    }

    public boolean removeListener(Object listener) {
        return mListeners.remove(listener);
    }

    /**
     * Returns the live list itself; TransmitManager adds to it and clears it through this
     * reference.
     */
    public ArrayList<TransmitClientInf> getTransmits() {
        return mTransmits;
    }

    public int transmitSize() {
        return mTransmits.size();
    }

    public boolean addTransmit(TransmitClientInf transmitClientInterface) {
        return mTransmits.add(transmitClientInterface);
    }

    public boolean removeTransmit(TransmitClientInf transmitClientInterface) {
        return mTransmits.remove(transmitClientInterface);
    }

    public boolean isTransmitEmpty() {
        return mTransmits.isEmpty();
    }


    /**
     * Drops entries queued more than 5000 ms ago: an entry queued at t=0 survives a check at
     * t=5000 but not one at t=5001.
     */
    private void cleanSendDataCache() {
        long current = System.currentTimeMillis();
        ArrayList<SendDataCache> expired = new ArrayList<>();
        for (SendDataCache sendDataCache : mQueueDataCache) {
            if (current - sendDataCache.time > 5 * 1000) {
                expired.add(sendDataCache);
            }
        }
        mQueueDataCache.removeAll(expired);
    }

    /**
     * After the insert, the oldest entry is dropped once the size reaches MAX_SEND_CACHE, so at
     * most four remain: with four queued, a fifth push leaves the newest four.
     */
    public void addSendCache(byte[] data) {
        cleanSendDataCache();
        mQueueDataCache.offer(new SendDataCache(data));
        if (mQueueDataCache.size() >= MAX_SEND_CACHE) {
            mQueueDataCache.poll();
        }
    }

}
