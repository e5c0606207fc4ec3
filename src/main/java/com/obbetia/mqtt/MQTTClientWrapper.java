/*
 * Adapts the shared MQTTClient instance to the TransmitClientInf contract for one device UID.
 * start() connects and keeps the returned MQTTTarget, which stop(), sendData() and isConnected()
 * then use, so target stays null until start() runs. The inner listener turns target events into
 * TransmitClientCallback calls and passes this wrapper as the source.
 */
package com.obbetia.mqtt;

import android.content.Context;

import com.obbetia.transmit.TransmitClientCallback;
import com.obbetia.transmit.TransmitClientInf;

import java.nio.ByteBuffer;
import java.util.List;

public class MQTTClientWrapper implements TransmitClientInf {

    private String mUID;
    private MQTTTarget target;

    private MQTTClient mqttClient;
    private TransmitClientCallback mTransmitClientCallback;

    public MQTTClientWrapper(Context context, String deviceUID, TransmitClientCallback myTransmitClientCallback) {
        mqttClient = MQTTClient.getInstance(context);
        mUID = deviceUID;
        mTransmitClientCallback = myTransmitClientCallback;
    }

    @Override
    public void start() {
        // The field initializer for mqttListener runs before the constructor body, so the listener
        // already exists when it is passed here.
        target = mqttClient.connect(mUID, mqttListener);
    }

    @Override
    public void stop() {
        mqttClient.disconnect(target);
    }

    @Override
    public Boolean isConnected() {
        // This can return null as well as true or false, because isOnline() exposes the target's
        // three-state flag, where null means there is no alive or status evidence yet.
        return target == null ? Boolean.FALSE : target.isOnline();
    }

    @Override
    public void sendData(Object data) {
        mqttClient.send(target, data);
    }

    @Override
    public String getBinderDeviceUID() {
        return mUID;
    }

    private MQTTListener mqttListener = new MQTTListener() {
        @Override
        public void onConnected(MQTTTarget mqttTarget) {
            mTransmitClientCallback.onConnectedSucessed(MQTTClientWrapper.this, true);
        }

        @Override
        public void onDisconnected(MQTTTarget mqttTarget, ErrorType errorType) {
            mTransmitClientCallback.onConnectedSucessed(MQTTClientWrapper.this, false);
        }

        @Override
        public void onTransitFail(MQTTTarget mqttTarget, Object data) {
            mTransmitClientCallback.onSendDataFailed();
        }
        @Override
        public List<ByteBuffer> onReceive(MQTTTarget mqttTarget, byte[] bytes, String topic) {
            // The returned buffers let MQTTTarget decode alive payloads that are not plaintext.
            return mTransmitClientCallback.onReceiveMsg(MQTTClientWrapper.this, bytes, topic);
        }
    };
}
