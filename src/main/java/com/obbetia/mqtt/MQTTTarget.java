/*
 * Tracks one remote device over MQTT. It owns the device's command, status and alive topics,
 * subscribes to them through the client from MqttClientGetter, and turns incoming messages into
 * online and offline events for an MQTTListener. Presence is a three-state flag, and onConnected
 * and onDisconnected notify the listener only when that flag changes. Broker connection changes
 * only set m_status to a pending state. The periodic checkDeviceStatus call then carries out the
 * pending subscribe or unsubscribe and applies the alive timeout.
 */
package com.obbetia.mqtt;

import com.obbetia.utils.HexByteConver;
import com.obbetia.utils.Logger;

import java.nio.ByteBuffer;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTTarget {

    /**
     * Milliseconds without alive evidence before a device in the unknown state is reported
     * offline.
     */
    private static int MAX_DEATH_TIME = 15*1000;

	public static String TOPIC_PERFIX = "nodes/";
    public static String TOPIC_ALIVE_ENDWITH = "/alive";
    public static String TOPIC_STATUS_ENDWITH = "/status";
	private int m_qos = 2;


    private String m_sub_topic;
    private String m_pub_topic;
    private String m_id;
    private String m_sub_alive_topic;
    private RunningStatus m_status;


    /**
     * null means unknown or awaiting reconnection, true means online and false means offline. Java
     * serialization skips transient fields.
     */
    private transient Boolean m_isOnline;
    private transient double m_alive_time = 0;

    private transient MQTTListener listener;
    private transient MqttClientGetter getter;

    MQTTTarget(MqttClientGetter getter, String id, MQTTListener lis){
        this.listener = lis;
        this.m_id = id;
        // For id "ab" this gives "nodes/ab/cmd" for publishing, and "nodes/ab/status" and
        // "nodes/ab/alive" for subscribing.
        this.m_pub_topic = "nodes/" + this.m_id + "/cmd";
        this.m_sub_topic = "nodes/" + this.m_id + "/status";
        this.m_sub_alive_topic = "nodes/" + this.m_id + "/alive";
        this.getter = getter;
    }

    void onServerConnectChange(boolean isOnline){
        //连接成功后，开始订阅
        if(isOnline){
            if(this.m_isOnline == null || !this.m_isOnline) {
                m_status = RunningStatus.toSubscribe;
            }
        }else{
            //下线后，等待重新连接
            if(this.m_isOnline != null) {
                // Clearing the flag to null first makes sure onDisconnected passes its guard and
                // notifies the listener even if the device was already offline. That call then
                // records false and disconnectted.
                this.m_isOnline = null;
                this.m_status = RunningStatus.toSubscribe; //断开后，重新上线后，需要重新订阅
                this.onDisconnected(ErrorType.ConnectToServerFail);
            }
        }
    }

	/**
	 * Returns true only when both unsubscribes succeed on a connected client. An MqttException
	 * leaves toUnsubscribe so the next check retries, and a disconnected client is just marked
	 * unsubscribed.
	 */
	boolean unsubscribe(){
        boolean isOK = false;
        if(this.getter.getClient().isConnected()) {
            try {
                this.getter.getClient().unsubscribe(getSub_topic());
                this.getter.getClient().unsubscribe(getSubAliveTopic());
                this.onDisconnected(ErrorType.ByUser);
                isOK = true;
            } catch (MqttException e) {
                e.printStackTrace();
                this.m_status = RunningStatus.toUnsubscribe;
            }
        }else{
            this.m_status = RunningStatus.unsubscribed;
        }
		return isOK;
	}

	/**
	 * On a disconnected client or an MqttException this reports the device offline and returns
	 * false. checkDeviceStatus then resets the state to toSubscribe so the next check retries.
	 */
	boolean subscribe(){
        boolean isOK = false;
		try {
            if(this.getter.getClient().isConnected()) {
                Logger.i("subscribe: " + getSub_topic());
                Logger.i("subscribe: " + getSubAliveTopic());
                this.getter.getClient().subscribe(getSub_topic(), m_qos);
                this.getter.getClient().subscribe(getSubAliveTopic(), m_qos);
                isOK = true;
            }else{
                this.onDisconnected(ErrorType.ConnectToServerFail);
            }
		} catch (MqttException e) {
			e.printStackTrace();
            this.onDisconnected(ErrorType.SubscribeFail);
		}
        return isOK;
	}

    /**
     * Notifies only on a change from unknown or online, so repeated failures while already offline
     * produce one notification.
     */
    private void onDisconnected(ErrorType errorType){
        //一旦断开，则打上disconnectted的标记，等待重新上线。
        if(this.m_isOnline == null || this.m_isOnline) {
            this.m_isOnline = false;
            this.m_status = RunningStatus.disconnectted;
            this.listener.onDisconnected(this, errorType);
        }
    }

    private void onConnected(){
        if(this.m_isOnline == null || !this.m_isOnline) {
            this.m_isOnline = true;
            this.m_status = RunningStatus.connectted;
            this.listener.onConnected(this);
        }
    }

    public RunningStatus getStatus() {
        return m_status;
    }

    void onMessageArrived(String topic, MqttMessage mqttMessage) {
        if(this.m_sub_alive_topic.equals(topic)) {
            String aliveStatus = new String(mqttMessage.getPayload());
            Logger.i("online status: " + aliveStatus);
            if("on".equals(aliveStatus)){
                this.onConnected();
            }else if("off".equals(aliveStatus)){
                this.onDisconnected(ErrorType.DeviceNeverOnline);
            }else {
                //非明文状态，交给listener解码
                List<ByteBuffer> buffers = this.listener.onReceive(this, mqttMessage.getPayload(), topic);
                if(buffers != null){
                    for(ByteBuffer buf : buffers){
                        // array() takes the whole backing array and ignores position and limit.
                        // trim() strips every character up to a space, so a buffer holding "on"
                        // followed by zero bytes still matches "on".
                        aliveStatus = new String(buf.array()).trim();
                        Logger.i("after decode online status: "+aliveStatus);
                        if("on".equals(aliveStatus)){
                            this.onConnected();
                        }else if("off".equals(aliveStatus)){
                            this.onDisconnected(ErrorType.DeviceNeverOnline);
                        }else {
                            Logger.e("after decode unknown online status");
                        }
                    }
                }
            }
        }else if (getSub_topic().equals(topic)){
            int length = mqttMessage.getPayload() != null ? mqttMessage.getPayload().length : 0;
            Logger.i("retained: "+ mqttMessage.isRetained()+" duplicate: "+mqttMessage.isDuplicate()+
                    " qos:"+mqttMessage.getQos()+" length:"+length);
            // The broker replays retained messages from storage, so only live ones count as proof
            // that the device is up. Retained ones are still forwarded to the listener.
            if (!mqttMessage.isRetained()) {
                this.setDeviceLastAliveTime(System.currentTimeMillis());
                this.onConnected();
            }
            Logger.i(HexByteConver.byte2HexStr(mqttMessage.getPayload(), mqttMessage.getPayload().length));
            this.listener.onReceive(this, mqttMessage.getPayload(), topic);
        }else {
            Logger.i("topic not match "+topic);
            Logger.i(HexByteConver.byte2HexStr(mqttMessage.getPayload(), mqttMessage.getPayload().length));
        }
    }

    public void setDeviceLastAliveTime(double m_alive_time) {
        this.m_alive_time = m_alive_time;
    }

    public void setStatus(RunningStatus m_status) {
        this.m_status = m_status;
    }

    public Boolean isOnline() {
        return m_isOnline;
    }

    /**
     * Called periodically with a time in the same unit as m_alive_time. It first runs any pending
     * subscribe or unsubscribe, then applies the timeout.
     */
    void checkDeviceStatus(double currentTime) {

        if (this.m_status == RunningStatus.toSubscribe) {
            this.m_status = RunningStatus.subscribing;
            if(this.subscribe() ){
                this.m_status = RunningStatus.subscribed;
            }else{
                this.m_status = RunningStatus.toSubscribe;
            }
        }

        if (this.m_status == RunningStatus.toUnsubscribe) {
            this.m_status = RunningStatus.unsubscribing;
            if(this.unsubscribe()){
                // When unsubscribe returns false, it has already set either toUnsubscribe for a
                // retry or unsubscribed for a disconnected client.
                this.m_status = RunningStatus.unsubscribed;
            }
        }

        //超时未收到alive，则认为device不在线
        if(this.m_isOnline == null && (currentTime - this.m_alive_time) > MAX_DEATH_TIME){
            this.onDisconnected(ErrorType.DeviceNeverOnline);
        }
    }

    boolean isMyTopic(String topic) {
        // The match includes the "/" after the id, so id "ab" accepts "nodes/ab/status" but not
        // "nodes/abc/status".
        return topic.contains("nodes/" + this.m_id+"/");
    }

    void setOnline(boolean isOnline) {
        this.m_isOnline = isOnline;
    }


	String getSub_topic() {
		return m_sub_topic;
	}

	String getPub_topic() {
		return m_pub_topic;
	}

    String getSubAliveTopic() {
        return m_sub_alive_topic;
    }

    public String getId() {
        return m_id;
    }

    /**
     * Treats another MQTTTarget with the same id, or a String equal to the id, as equal, so a
     * target can be matched against a bare device id.
     */
    @Override
    public boolean equals(Object obj) {
               boolean isEqual = false;
        if(obj != null){
           if(obj.getClass().isAssignableFrom(MQTTTarget.class)){
               MQTTTarget target = (MQTTTarget)obj;
               isEqual = target.getId().equals(this.m_id);
           }else if(obj.getClass().isAssignableFrom(String.class)){
               isEqual = this.getId().equals(obj);
           }
        }
        return isEqual;
    }

    /**
     * Publishes to the cmd topic with the message's own QoS. A failed publish is reported to the
     * listener along with the unsent message.
     */
    void sendData(MqttMessage msg) {
        try {
            this.getter.getClient().publish(getPub_topic(), msg);
            Logger.i("Message published");
        } catch (MqttException e) {
            this.listener.onTransitFail(this, msg);
            e.printStackTrace();
        }
    }

    public static void main(String[] args){
    }

    @Override
    public String toString() {
        return "MQTTTarget{" +
                "qos=" + m_qos +
                ", sub_topic='" + m_sub_topic + '\'' +
                ", pub_topic='" + m_pub_topic + '\'' +
                ", id='" + m_id + '\'' +
                ", subAliveTopic='" + m_sub_alive_topic + '\'' +
                ", status=" + m_status +
                ", isOnline=" + m_isOnline +
                ", deviceLastAliveTime=" + m_alive_time +
                ", listener=" + listener +
                '}';
    }
}
