/*
 * Static entry point that hands out one shared instance of each manager. Every getter is static
 * synchronized, so all eight share the API class lock; each creates its manager on first call and
 * caches it, ignoring the context passed on later calls. The device, transmit, discover and config
 * managers come from their own getInstance methods, while the scene, login, message and add
 * managers are created by Utils.getInstance from a class-name string and cast to their interface.
 */
package com.obbetia;

import android.content.Context;

import com.obbetia.config.ConfigManager;
import com.obbetia.config.ConfigManagerInterface;
import com.obbetia.device.DeviceManager;
import com.obbetia.device.DeviceManagerInterface;
import com.obbetia.discover.DiscoverManager;
import com.obbetia.discover.DiscoverManagerInterface;
import com.obbetia.iot.add.AddManagerInterface;
import com.obbetia.login.LoginManagerInterface;
import com.obbetia.message.MessageManagerInferface;
import com.obbetia.scene.SceneManagerInterface;
import com.obbetia.transmit.TransmitManager;
import com.obbetia.transmit.TransmitManagerInterface;
import com.obbetia.utils.Utils;

public class API {

    /**
     * Cached instances, null until the matching getter first runs.
     */
    private static DeviceManagerInterface deviceManager = null;
    private static TransmitManagerInterface transmitManager = null;
    private static DiscoverManagerInterface discoverManager=null;
    private static ConfigManagerInterface configManager=null;
    private static SceneManagerInterface sSceneManager = null;
    private static LoginManagerInterface sLoginManager = null;

    private static MessageManagerInferface sMessageManager = null;

    private static AddManagerInterface sAddManager = null;


    public static synchronized DeviceManagerInterface getDeviceManager(Context context) {
        if (null == deviceManager) {
            deviceManager = DeviceManager.getInstance(context);
        }
        return deviceManager;
    }

    public static synchronized TransmitManagerInterface getTransmitManager(Context context) {
        if (null == transmitManager) {
            transmitManager = TransmitManager.getInstance(context);
        }
        return transmitManager;
    }


    public static synchronized DiscoverManagerInterface getDiscoverManager(Context context) {
        if (null == discoverManager) {
            discoverManager = DiscoverManager.getInstance(context);
        }
        return discoverManager;
    }

    public static synchronized ConfigManagerInterface getConfigManager(Context context) {
        if (null == configManager) {
            configManager = ConfigManager.getInstance(context);
        }
        return configManager;
    }

    public static synchronized SceneManagerInterface getSceneManager(Context context) {
        if (null == sSceneManager) {
            // The class is named by a string, so a rename or a class not implementing the
            // interface fails only at run time, the latter with a ClassCastException.
            sSceneManager = (SceneManagerInterface) Utils.getInstance(context,
                    "com.obbetia.scene.SceneManager");
        }
        return sSceneManager;
    }

    public static synchronized LoginManagerInterface getLoginManager(Context context) {
        // A null result leaves the field null, so each later call repeats the lookup.
        if (null == sLoginManager) {
            sLoginManager = (LoginManagerInterface) Utils.getInstance(context,
                    "com.obbetia.iot.login.LoginManager");
        }
        return sLoginManager;
    }

    /**
     * 获取 设备的消息
     */
    public static synchronized MessageManagerInferface getMessageManager(Context context) {
        if (null == sMessageManager) {
            sMessageManager = (MessageManagerInferface) Utils.getInstance(context,
                    "com.obbetia.message.MessageManager");
        }
        return sMessageManager;
    }

    /**
     * 添加设备
     */
    public static synchronized AddManagerInterface getAddManager(Context context) {
        if (null == sAddManager) {
            sAddManager = (AddManagerInterface) Utils.getInstance(context,
                    "com.obbetia.iot.add.AddManager");
        }
        return sAddManager;
    }

}
