/*
 * Keeps one process-wide MQTT client that is shared by many per-device MQTTTarget objects and by a
 * per-user topic, whose payloads are decoded and handed to MQTTServerListener instances. A worker
 * thread loops while any targets or listeners exist. Each pass it connects when the network is up,
 * publishes at most one queued payload, lets each target check its status and drops unsubscribed
 * targets. Connection changes pass through onBrokerConnectChange, which notifies listeners and
 * targets, subscribes the user topic on connect and releases the client on loss. mInitialStatus
 * decides whether init() reuses, builds or rebuilds the client. Account updates and broker changes
 * set it to INIT_RELEASE, so the next init() starts over with the new settings.
 */
package com.obbetia.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbetia.iot.base.ListenerManagerBase;
import com.obbetia.iot.updator.UpdatorManager;
import com.obbetia.transmit.MqttAccount;
import com.obbetia.transmit.MqttAccountGetterInf;
import com.obbetia.transmit.MqttAccountListener;
import com.obbetia.utils.AndroidUtils;
import com.obbetia.utils.Logger;
import com.obbetia.utils.SkyEncypt;
import com.obbetia.utils.UID;
import com.obbetia.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTClient extends ListenerManagerBase<MQTTServerListener> {

    /**
     * Key passed to SkyEncypt.decode for payloads arriving on the user topic.
     */
    static private final String PUSH_KEY = "PUSH_KEY_PLACEHOLDER";

    /**
     * Singleton created on the first getInstance call. clientId is set at the same time, so every
     * MqttClient built later reuses that id.
     */
    private static MQTTClient mClient = null;
    private static String clientId;
    private static long lastSendTime = 0;
    /**
     * QoS used for every published message and for the user-topic subscription.
     */
    private static int qos = 2;
    public static String broker = "tcp://mqtt.example:12801";
    /**
     * Both stay null until an account update supplies a uid. The prefix filters incoming topics in
     * messageArrived, and the form ending in "#" is what gets subscribed.
     */
    private String mUserTopicPrefix;
    private String mUserTopic;

    public String getBroker() {
        return broker;
    }

    /**
     * Changing the address only flags INIT_RELEASE. The live client keeps running until the next
     * init() closes it and builds one for the new broker.
     */
    public void setBroker(String s) {
        if(!Utils.equals(s,broker)) {
            broker = s;
            mInitialStatus = INIT_RELEASE;
        }
    }

    /**
     * Hook from ListenerManagerBase. It starts the worker only when a user id is already known;
     * otherwise the account listener calls start() once a uid arrives.
     */
    @Override
    protected boolean onListened() {
        Logger.i("onListened mUID "+ mUID);
        if(null != mUID) {
            start();
        }
        return true;
    }


    /**
     * Pairs a queued payload with the target that will publish it.
     */
    class TargetData {
        MQTTTarget target;
        Object data;

        public TargetData(MQTTTarget target, Object data) {
            this.target = target;
            this.data = data;
        }
    }

    private MemoryPersistence persistence = new MemoryPersistence();
    /**
     * Registered device targets, guarded by synchronizing on the set itself. Insertion order
     * decides which target receives a message when several accept the same topic.
     */
    private LinkedHashSet<MQTTTarget> mqttTargets = new LinkedHashSet<MQTTTarget>();
    private Context context;

    /**
     * Outgoing payloads, guarded by their own monitor. send() fills the list and process() drains
     * it one item at a time on the worker thread.
     */
    protected LinkedList<TargetData> toSendList = new LinkedList<TargetData>();
    /**
     * Minimum gap in milliseconds between two publishes taken from the queue.
     */
    private int sendPeriodMS = 60;
    private boolean isNetworkOK = false;
    private boolean isRegistered = false;
    private static final int INIT_NONE = 0;
    private static final int INIT_INITIALING = 1;
    private static final int INIT_RELEASE = 2;
    /**
     * INIT_NONE means no client exists, INIT_INITIALING means a client is built and reusable, and
     * INIT_RELEASE means the client must be closed and rebuilt on the next init().
     */
    private int mInitialStatus = INIT_NONE;
    private MqttAccountGetterInf mAccountManager;
    private MqttAccount mAccount;
    /**
     * User id from the last accepted account update. Its presence decides whether onListened
     * starts the worker and whether a user topic exists.
     */
    private String mUID;



    // private constructor
    private MQTTClient(Context context) {
        this.mContext = context;
        isRunning = false;
        stopSignal = true;
        // Runs in the constructor so mAccount is filled, or requested, before the first connection
        // attempt.
        initMqttAccountGetter();
    }

    /**
     * The first call's Context and the UUID derived from it are kept for the whole process.
     * Context arguments on later calls are ignored.
     */
    public static MQTTClient getInstance(Context con) {
        if (mClient == null) {
            clientId = UID.getUUID(con);
            mClient = new MQTTClient(con);
            mClient.context = con;
        }
        return mClient;
    }

    /**
     * Handed to each MQTTTarget so it fetches the shared client lazily. init() returns at once
     * while a built client is current, so repeated calls cost little.
     */
    private MqttClientGetter getter = new MqttClientGetter() {
        @Override
        public MqttClient getClient() {
            try {
                init();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            return mMqttClient;
        }
    };
    private MqttClient mMqttClient;
    private MqttConnectOptions connOpts;

    /**
     * Handles three cases by state. An already built client returns immediately. A client flagged
     * for release first reports disconnection and is closed. Otherwise, and after such a release,
     * a new client is created with fresh options.
     */
    private void init() throws MqttException {
        if(mInitialStatus == INIT_INITIALING) {
            return;
        }
        if(mInitialStatus == INIT_RELEASE) {
            onBrokerConnectChange(false);
            release();
        }
        Logger.i("new MqttAsyncClient clientId:" + clientId);
        mMqttClient = new MqttClient(broker, clientId, persistence);
        connOpts = new MqttConnectOptions();
        // Uses a clean session with a 10-second keep-alive, so subscriptions do not carry over a
        // reconnect. The user topic is subscribed again in onBrokerConnectChange.
        connOpts.setCleanSession(true);
        connOpts.setKeepAliveInterval(10);
        // Without an account the client connects with no credentials, as happens when no account
        // manager class is found.
        if(null != mAccount) {
            Logger.i("mqtt account:"+mAccount.getUserName());
            connOpts.setUserName(mAccount.getUserName());
            connOpts.setPassword(mAccount.getPassword().toCharArray());
        }
        // The callback is attached before any connect, so every arriving message is routed.
        mMqttClient.setCallback(callback);
        mInitialStatus = INIT_INITIALING;
    }

    /**
     * Returns the target already registered for pid. Otherwise it builds one marked toSubscribe,
     * registers it and makes sure the worker runs. A null or empty pid, or a null listener,
     * throws.
     */
    public MQTTTarget connect(String pid, MQTTListener l) {
        if (pid == null || pid.equals("") || l == null) {
            throw new RuntimeException("error param");
        }

        // return the existing target if one is already registered for this id
        MQTTTarget target = null;
        synchronized (mqttTargets) {
            for (MQTTTarget t : mqttTargets) {
                if (t.getId().equals(pid)) {
                    target = t;
                    break;
                }
            }

            if (target != null) {
                return target;
            }
        }

        target = new MQTTTarget(getter, pid, l);
        target.setDeviceLastAliveTime(System.currentTimeMillis());
        target.setStatus(RunningStatus.toSubscribe);
        synchronized (mqttTargets) {
            mqttTargets.add(target);
        }
        start();
        return target;
    }

    /**
     * Only marks the target toUnsubscribe; operateDevice removes it from the set once it reports
     * unsubscribed. Null or unregistered targets are ignored.
     */
    public void disconnect(MQTTTarget t) {
        boolean isContain;
        synchronized (mqttTargets) {
            isContain = mqttTargets.contains(t);
        }
        if (t != null && isContain) {
            t.setStatus(RunningStatus.toUnsubscribe);
        }
    }


    private Context mContext;
    protected boolean isRunning;

    /**
     * Listens for connectivity broadcasts on the application context. The isRegistered flag,
     * checked under this object's lock, prevents double registration, and unregisterReceiver
     * resets it.
     */
    private void registerReceiver() {
        synchronized (this) {
            if (!isRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                myReceiver = new ConnectionChangeReceiver();
                context.getApplicationContext().registerReceiver(myReceiver, filter);
                isRegistered = true;
            }
        }
    }

    private void unregisterReceiver() {
        synchronized (this) {
            if (isRegistered) {
                try {
                    // A failure while unregistering is printed and the flag is still cleared, so a
                    // later start() can register again.
                    context.getApplicationContext().unregisterReceiver(myReceiver);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                isRegistered = false;
            }
        }
    }


    /**
     * Looks up the account manager class by name at runtime, so this client also works without it.
     * When the class is present, its static getInstance(Context) supplies the manager.
     */
    private void initMqttAccountGetter() {
        final String classNameTest = "com.obbetia.mqtt.MqttAccountManager";
        String[] classPaths = new String[] {
                classNameTest
        };
        for(String classPath: classPaths) {
            try {
                Class<?> cls = Class.forName(classPath);
                Logger.i("mqttAccountGetter "+cls.getSimpleName() +" complie include");
                MqttAccountGetterInf mqttAccountGetter;
                try {
                    Method method = cls.getMethod("getInstance", Context.class);
                    mqttAccountGetter = (MqttAccountGetterInf) method.invoke(null, mContext);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("mqttAccountGetter" + cls.getSimpleName() + " getInstance fail:" + e.getMessage());
                    // continue skips to the next class name, leaving mAccountManager unset and the
                    // client without credentials.
                    continue;
                }
                mAccountManager = mqttAccountGetter;
                // update mAccount
                mqttAccountGetter.addListener(new MqttAccountListener() {
                    @Override
                    public void onAccountUpdate(String uid,MqttAccount account) {
                        Logger.i("mqttAccountGetter onAccountUpdate " + uid +" " +account);
                        boolean change = false;
                        if(!Utils.equals(uid,mUID)) {
                            change = true;
                        }
                        if(null == mAccount && null != account
                            || null != mAccount && null == account ) {
                            change = true;
                        } else if(null != mAccount && null != account){
                            if(!account.getUserName().equals(mAccount.getUserName())
                                    || !account.getPassword().equals(mAccount.getPassword())) {
                                change = true;
                            }
                        } else {
                            change = false;
                        }
                        if(!change) {
                            return;
                        }
                        mAccount = account;
                        mUID = uid;
                        // Flagging INIT_RELEASE makes the next init() close the current client and
                        // build one with the new credentials.
                        mInitialStatus = INIT_RELEASE;
                        if(null == mUID) {
                            mUserTopic = null;
                            mUserTopicPrefix = null;
                        } else {
                            // Example: uid abc gives the subscription users/abc/# and the prefix
                            // users/abc/, so messageArrived treats any topic under users/abc/ as
                            // user data.
                            mUserTopic = "users/" + mUID + "/#";
                            mUserTopicPrefix = "users/" + mUID + "/";
                            start();
                        }
                    }
                });

                // Takes the manager's current account. When it has none, requireAccount asks for
                // one, and the answer arrives through the listener above.
                mAccount = mAccountManager.getMqttAccount();
                if (null == mAccount) {
                    //主动去获取账号信息
                    mAccountManager.requireAccount();
                }

                Logger.i("mqttAccountGetter " +cls.getSimpleName()+" init OK");
            } catch (ClassNotFoundException e) {
                // A missing class is only logged, and the loop goes on to the next name.
                Logger.i("mqttAccountGetter " +classPath +" not complie include");
            }
        }

    }

    /**
     * Does nothing while the worker is already running. Otherwise it builds the worker thread,
     * registers the connectivity receiver and samples the network once so the first pass has a
     * value. A missing account is only logged and does not block the start.
     */
    private void start() {
        Logger.i("mqtt start "+isRunning);
        if(null != mAccountManager && null == mAccount) {
            Logger.e("mqtt account not get,wait for got");
        }
        if (!isRunning) {
            stopSignal = false;
            isRunning = true;
            thread = new Thread(sendProccess);
            thread.start();
            registerReceiver();
            isNetworkOK = AndroidUtils.checkNetwork(context);
        }
    }

    private Thread thread;

    private boolean stopSignal;

    /**
     * Sets stopSignal and interrupts the worker so any pending sleep ends early. The loop then
     * exits and releases the client. The worker itself calls this when it becomes idle.
     */
    private void stop() {
        Logger.i("mqtt stop " + isRunning);
        if (isRunning) {
            Logger.e("stop",  true);
            stopSignal = true;
            thread.interrupt();
            thread = null;
            isRunning = false;
            unregisterReceiver();
        }
    }

    private Runnable sendProccess = new Runnable() {

        @Override
        public void run() {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
            try {
                // Short pause before the first connection attempt.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each pass connects if needed and sends one queued item, checks the targets, stops
            // when there are neither targets nor listeners, and then pauses 50 ms.
            while (!stopSignal) {
                if (connectToServer()) {
                    process();
                }

                operateDevice();
                boolean isNeedtoStop = false;
                synchronized (mqttTargets) {
                    if (mqttTargets.size() == 0 && mListeners.size() == 0)
                        isNeedtoStop = true;
                }

                if (isNeedtoStop) {
                    MQTTClient.this.stop();
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Reached only after stopSignal is set. It closes the client so a later start() begins
            // from a fresh init().
            release();
        }
    };

    /**
     * Publishes only byte[] payloads. Other data types, null data and null targets are dropped
     * without notice.
     */
    protected void operate(TargetData data) {

        Logger.i ("Publishing message");

        if (data.target == null || data.data == null) {
            return;
        }

        byte[] bytes = null;
        if (data.data.getClass().equals(byte[].class)) {
            bytes = (byte[]) data.data;
        }
        if (bytes == null) {
            return;
        }
        MqttMessage msg = new MqttMessage(bytes);
        msg.setQos(MQTTClient.qos);
        data.target.sendData(msg);
    }

    /**
     * null means "not yet observed". lastNetworkStatus lets connectToServer react once per network
     * change, and serverConnected records the last state reported by onBrokerConnectChange.
     */
    Boolean lastNetworkStatus = null;
    Boolean serverConnected = null;

    /**
     * Returns true when the client is connected after this call. If the network is down and
     * unchanged, it only waits 5 s. If the network has just gone down, it waits 3 s, reports
     * disconnection and forces the client off. Otherwise it makes sure a client exists and
     * connects it when needed. Example: on the first pass with the network up, lastNetworkStatus
     * is null, so the change branch stores true and then init() and connect() run.
     */
    protected boolean connectToServer() {
        boolean result = false;
        try {
            if ((lastNetworkStatus != null && (isNetworkOK == lastNetworkStatus))) {
                if (!isNetworkOK) {
                    Thread.sleep(5 * 1000);
                    return result;
                }
            } else {
                lastNetworkStatus = isNetworkOK;
                if (!isNetworkOK) {
                    Thread.sleep(3 * 1000);
                    onBrokerConnectChange(false);
                    for(MQTTServerListener listener:mListeners) {
                        listener.onServerConnChange(false);
                    }
                    Logger.e("isNetworkOK false mMqttClient.disconnectForcibly()");
                    if(serverConnected) {
                        mMqttClient.disconnectForcibly();
                    }
                    return result;
                }
            }
            init();
            if (serverConnected != null && serverConnected && mMqttClient.isConnected()) {
                result = true;
            } else {
                if (serverConnected != null && serverConnected) {
                    Logger.i("connected but mqttClient.isConnected() is not");
                } else {
                    Logger.i("Connecting to broker: " + broker);
                }
                // MqttClient.connect blocks until the attempt ends. After a 500 ms pause,
                // isConnected is checked again before the state is reported.
                mMqttClient.connect(connOpts);
                Thread.sleep(500);
                if (!mMqttClient.isConnected()) {
                    Logger.i( "mMqttClient.isConnected() false");
                    onBrokerConnectChange(false);
                } else {
                    Logger.i("broker Connected ");
                    onBrokerConnectChange(true);
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any failure, including a refused connect, reports disconnection and backs off 3 s
            // before the next pass.
            e.printStackTrace();
            Logger.e("connect broker server fail: " + e.getMessage());
            onBrokerConnectChange(false);
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }


    private ConnectionChangeReceiver myReceiver;

    /**
     * Only refreshes isNetworkOK; the worker acts on the new value in its next connectToServer
     * call.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            isNetworkOK = AndroidUtils.checkNetwork(context);
            Logger.i("isNetworkOK: " + isNetworkOK);

        }

    }

    /**
     * Does nothing when no client is built. Otherwise it disconnects if connected, closes the
     * client and returns to INIT_NONE. On an MqttException the state is left as it was.
     */
    protected void release() {
        if(mInitialStatus == INIT_NONE) {
            return;
        }
        if(null == mMqttClient) {
            mInitialStatus = INIT_NONE;
            return;
        }
        Logger.e("release broker Disconnected");
        try {
            if(mMqttClient.isConnected()) {
                mMqttClient.disconnect();
            }
            mMqttClient.close();
            Logger.i("closed");
            mInitialStatus = INIT_NONE;
        } catch (MqttException e1) {
            e1.printStackTrace();
            Logger.e(e1.getMessage());
        }
    }

    /**
     * Starts the worker if needed, but queues data only while the client is connected. Otherwise
     * the data is logged and dropped rather than kept for later.
     */
    public void send(MQTTTarget target, Object data) {
        if (!isRunning) {
            start();
        }

        if(null == mMqttClient || !mMqttClient.isConnected()) {
            Logger.e("send error,not connect");
            return;
        }

        synchronized (toSendList) {
            toSendList.add(new TargetData(target, data));
        }

    }

    /**
     * Works on a copy of the set so checkDeviceStatus runs without holding the lock, then removes
     * every target that reached unsubscribed.
     */
    private void operateDevice() {

        double currentTime = System.currentTimeMillis();

        ArrayList<MQTTTarget> toRemoveList = new ArrayList<MQTTTarget>();
        ArrayList<MQTTTarget> tmpList = null;
        synchronized (mqttTargets) {
            tmpList = new ArrayList<MQTTTarget>(mqttTargets);
        }
        for (MQTTTarget target : tmpList) {
            target.checkDeviceStatus(currentTime);
            if (target.getStatus() == RunningStatus.unsubscribed) {
                toRemoveList.add(target);
            }
        }

        synchronized (mqttTargets) {
            for (MQTTTarget target : toRemoveList) {
                mqttTargets.remove(target);
            }
        }

    }

    /**
     * Acts only on a change from the last recorded state; serverConnected starts as null, so the
     * first call always acts. It notifies listeners, catching each listener's failure separately,
     * and then every target. On connect it subscribes the user topic. On loss it releases the
     * client so init() builds a new one.
     */
    private void onBrokerConnectChange(boolean connect) {
        if(Utils.equals(Boolean.valueOf(connect),serverConnected)) {
            return;
        }
        serverConnected = Boolean.valueOf(connect);

        for (MQTTServerListener listener : mListeners) {
            try {
                listener.onServerConnChange(connect);
            } catch (Exception e) {
                Logger.e(e.getMessage());
                e.printStackTrace();
            }
        }

        synchronized (mqttTargets) {
            for (MQTTTarget target : mqttTargets) {
                target.onServerConnectChange(connect);
            }
        }
        if (serverConnected) {
            if(null != mUserTopic) {
                Logger.i("subscribe "+mUserTopic);
                try {
                    mMqttClient.subscribe(mUserTopic, qos);
                } catch (MqttException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }
        } else {
            release();
        }

    }

    /**
     * Rate limit of at most one publish per sendPeriodMS. Example: with the last send at 1000 ms,
     * nothing is polled at 1050 ms, and the head of the queue is sent at 1061 ms. An empty queue
     * costs a 20 ms sleep.
     */
    protected void process() {

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastSendTime > sendPeriodMS) {
            TargetData temp = null;
            synchronized (toSendList) {
                temp = toSendList.poll();
            }

            if (temp != null) {
                operate(temp);
                lastSendTime = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {}
            }
        }
    }

    /**
     * Reads the singleton's client rather than this instance's, and returns false before any
     * client exists.
     */
    public boolean isConnect() {
        if (mClient != null && mClient.mMqttClient != null) {
            return mClient.mMqttClient.isConnected();
        }
        return false;
    }

    MqttCallback callback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            // Reporting the loss releases the client, and the worker reconnects on its next pass.
            onBrokerConnectChange(false);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {

            Logger.i("messageArrived: "+topic);
            // User-topic payloads are decoded with PUSH_KEY and trimmed, then offered first to
            // UpdatorManager.onPush. If onPush returns true the message stops there; otherwise
            // every listener receives it with its retained flag.
            if(null != mUserTopic && topic.startsWith(mUserTopicPrefix)) {
                // 用户相关topic发过来的消息，属于广播消息和来自设备端
                byte[] data = message.getPayload();
                data = SkyEncypt.decode(data, PUSH_KEY);
                String contentStr = new String(data).trim();
                Logger.i("data:"+contentStr);
                data = contentStr.getBytes();
                if(null == data) {
                    Logger.e("data == null decode error");
                } else {
                    if(UpdatorManager.onPush(topic,data)) {
                        return;
                    }
                    for(MQTTServerListener lis:mListeners) {
                        lis.onUserData(topic,data,message.isRetained());
                    }
                }
                return;
            }
            // Other topics go to the first registered target whose isMyTopic accepts the topic.
            // Topics with no matching target are logged and dropped.
            MQTTTarget target = null;
            synchronized (mqttTargets) {
                for (MQTTTarget mt : mqttTargets) {
                    if (mt.isMyTopic(topic)) {
                        target = mt;
                        break;
                    }
                }
            }

            if (target == null) {
                Logger.e( "topic error can't find target");
                return;
            }
            target.onMessageArrived(topic, message);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

}
