/*
 * Runs Wi-Fi provisioning of devices through one active configurator at a time and relays its
 * outcome to registered listeners. Each startConfig call stops any current run, builds a new
 * SkyConfig bound to the shared MyConfigCallback, reads the phone's IP from WifiManager and passes
 * it on with the SSID and password. Results come back through MyConfigCallback, which fans them
 * out to every listener; a failure also stops and drops the configurator.
 */
package com.obbetia.config;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.obbetia.core.ConfigType;
import com.obbetia.core.DeviceInf;
import com.obbetia.core.TARGET_NAME;
import com.obbetia.core.TARGET_TYPE;
import com.obbetia.skyconfig.SkyConfig;
import com.obbetia.utils.Logger;

import java.util.HashSet;

public class ConfigManager implements ConfigManagerInterface {

    /**
     * Lazily created singleton; getInstance keeps the Context from its first call and ignores the
     * one given on any later call.
     */
    private static ConfigManager instance;
    /**
     * The running configurator, or null when none runs; stopConfig resets it so the null check in
     * startConfig can tell whether a new one was built.
     */
    private ConfigInterface configInterface;
    /**
     * A HashSet, so adding the same listener twice returns false and keeps one entry; removing an
     * absent one also returns false.
     */
    private HashSet<ConfigManagerListener> listeners = new HashSet<>();
    private MyConfigCallback configCallback = new MyConfigCallback();
    private Context context;
    private ConfigManager(Context context) {
        this.context = context;
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }



    @Override
    public boolean removeListener(ConfigManagerListener configManagerListener) {
        return listeners.remove(configManagerListener);
    }

    @Override
    public boolean addListener(ConfigManagerListener configManagerListener) {
        return listeners.add(configManagerListener);
    }

    /**
     * 使用指定类型配置
     * @param deviceType 配置设备类型
     * @param deviceName 配置设备名称
     */
    @Override
    public void startConfig(String ssid, String password, String deviceType, String deviceName) {
        // A configuration still running is stopped first. A light named LIGHT_XIAOMING then has no
        // configurator here; every other type and name uses SkyConfig.
        stopConfig();
        // deviceType and deviceName must be non-null, since equals is called on them.
        if (deviceType.equals(TARGET_TYPE.LIGHT.getName())) {
            if (deviceName.equals(TARGET_NAME.LIGHT_XIAOMING.getName())) {
                Logger.i("使用EasyLink进行配置");
            } else {
                configInterface = new SkyConfig(context, configCallback);
                Logger.i("使用Skyconfig进行配置");
            }
        } else {
            configInterface = new SkyConfig(context, configCallback);
            Logger.i("使用SkyConfig进行配置");
        }
        // Null here only on the LIGHT_XIAOMING branch, because stopConfig above cleared any
        // earlier configurator; nothing is started then.
        if (configInterface != null) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int clientIP = wifiMgr.getConnectionInfo().getIpAddress();
            configInterface.startConfig(ssid, password, clientIP);
        }
    }

    /**
     * 使用指定配置算法进行配置
     * @param type 配置算法类型
     */
    @Override
    public void startConfig(String ssid, String password, ConfigType type) {
        // Only ConfigType.SkyConfig is handled; any other value is logged and leaves a running
        // configuration untouched.
        if (type == ConfigType.SkyConfig) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int clientIP = wifiMgr.getConnectionInfo().getIpAddress();
            stopConfig();
            configInterface = new SkyConfig(context, configCallback);
            configInterface.startConfig(ssid, password, clientIP);
        } else {
            Logger.e("startConfig can't support "+type);
        }
    }

    @Override
    public void stopConfig() {
        // With nothing running this does nothing, so repeated calls after the first have no
        // effect.
        if (configInterface != null) {
            configInterface.stopConfig();
            configInterface = null;
        }
    }



    /**
     * One instance serves every configurator this manager builds; listeners must not add or remove
     * listeners inside these callbacks, since that changes the set during iteration.
     */
    class MyConfigCallback implements ConfigCallback {

        @Override public void onConfigFinished(DeviceInf device) {
            Logger.i("配置设备完成 --> "+device.getDeviceUID());
            for (ConfigManagerListener listener : listeners) {
                listener.onConfigFinished(device);
            }
        }

        @Override public void onConfigFailed() {
            for (ConfigManagerListener listener : listeners) {
                listener.onConfigError();
            }
            // Listeners are told first, then the configurator is stopped, so a run started by a
            // listener from onConfigError is stopped here too.
            stopConfig();
        }
    }
}
