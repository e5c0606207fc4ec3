/*
 * Singleton that gathers device discovery from optional backends, loaded by reflection, into one
 * list deduplicated by UID. The constructor gets each available backend through its static
 * getInstance(Context), subscribes one shared inner listener, and hands the list to UpdatorManager
 * through a provider. search() asks every backend to discover. Results come back through
 * updateDevice, which adds new devices, refreshes the name and transmit info of known ones, and
 * notifies manager listeners and UpdatorManager. The list itself is handed out, not a copy, so
 * holders see later changes.
 */
package com.obbetia.discover;

import android.content.Context;

import com.obbetia.core.DeviceInf;
import com.obbetia.core.DeviceTransmit;
import com.obbetia.core.DeviceUpdator;
import com.obbetia.core.TARGET_NAME;
import com.obbetia.iot.updator.DiscoveryListProvider;
import com.obbetia.iot.updator.UpdatorManager;
import com.obbetia.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DiscoverManager implements DiscoverManagerInterface{

    /**
     * Created on the first getInstance call; the Context passed then is the one kept, and later
     * arguments are ignored.
     */
    private static DiscoverManager instance;
    private Context context;
    private static final int PERIOD_TIME = 18 * 1000;
    /**
     * Devices found so far, at most one per getDeviceUID; the same instance is returned by
     * getSearchDeviceList and the provider.
     */
    final private ArrayList<DeviceInf> listSearched = new ArrayList<>();
    /**
     * Backends whose class was present and whose getInstance call succeeded.
     */
    List<DiscoverInf> mDiscoverInfs = new ArrayList<>(8);
    /**
     * Time of the previous search() call, used to decide whether the list is stale.
     */
    private long lastSearchTime = 0;
    /**
     * Gives UpdatorManager access to the same list instance, so it sees every later addition and
     * clear.
     */
    private DiscoveryListProvider mDiscoveryListProvider = new DiscoveryListProvider() {
        @Override
        public List<DeviceInf> getDiscoveryList() {
            return DiscoverManager.this.listSearched;
        }
    };

    private HashSet<DiscoverManagerListener> listeners = new HashSet<>();
    private MyDiscoverListener myListenser = new MyDiscoverListener();

    public static DiscoverManager getInstance(Context context){
        if(instance == null){
            instance = new DiscoverManager(context);
        }
        return instance;
    }

    private DiscoverManager(Context context){
        this.context = context;
        // Backends are looked up by name so any of them may be absent; a missing class is logged
        // and skipped.
        String[] classPaths = new String[]{"com.obbetia.thirdpart.jsw.JSWBridge",
                "com.obbetia.discover.sky.SkyDiscover",
                "com.obbetia.thirdpart.orvibo.OrviboDiscover"};
        for (String classPath : classPaths) {
            Class<?> cls;
            try {
                cls = Class.forName(classPath);
                Logger.i("discovery"+ cls.getSimpleName()+" complie include");
            } catch (ClassNotFoundException e) {
                Logger.i("discovery"+ classPath +" not complie include");
                continue;
            }
            DiscoverInf discoverInf;
            try {
                // Each backend must expose a public static getInstance(Context) returning a
                // DiscoverInf; any reflection or cast failure skips that backend.
                Method getInstance = cls.getMethod("getInstance", Context.class);
                discoverInf = (DiscoverInf) getInstance.invoke(null,context);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("discovery "+ cls.getSimpleName() + " getInstance fail:"+e.getMessage());
                continue;
            }
            // All backends share one listener, so every result goes through updateDevice.
            discoverInf.addListener(myListenser);
            mDiscoverInfs.add(discoverInf);
            Logger.i("discovery"+ cls.getSimpleName() + " init OK");
        }

        UpdatorManager.setDiscoveryListProvider(mDiscoveryListProvider);
    }

    @Override
    public List<DeviceInf> getSearchDeviceList() {
        return listSearched;
    }

    /**
     * Linear scan by UID that returns the stored instance, not the argument, so updates are
     * applied to the object already in the list; null when absent.
     */
    private DeviceInf deviceInSearchedList(DeviceInf deviceInf){
        for (DeviceInf inf:
                listSearched) {
            if(inf.getDeviceUID().equals(deviceInf.getDeviceUID())){
                return inf;
            }
        }
        return null;
    }

    @Override
    public void search() {
        // If more than 15 s passed since the previous call, the list is emptied first. For
        // example, calls at 0 s and 10 s keep results, while a call at 30 s starts fresh. The
        // clear sends no onDeviceListChange, and the timestamp is updated on every call.
        long time = System.currentTimeMillis();
        if(time-lastSearchTime > 15000L){
            listSearched.clear();
        }
        lastSearchTime = time;
        _search();
    }

    /**
     * Results do not come back as a return value; they arrive through MyDiscoverListener into
     * updateDevice.
     */
    private void _search(){
        for (DiscoverInf discoverInf:
                mDiscoverInfs) {
            discoverInf.discoverRequire();
        }
    }

    @Override
    public boolean addListener(DiscoverManagerListener listener) {
        // A newly added listener gets the current list at once if it is non-empty; re-adding the
        // same listener returns false and gets no replay.
        boolean ret = listeners.add(listener);
        if(ret && listener!=null && listSearched.size()>0){
            listener.onDeviceListChange(listSearched);
        }
        return ret;
    }

    @Override
    public boolean removeListener(DiscoverManagerListener listener) {
        return listeners.remove(listener);
    }

    private class MyDiscoverListener implements DiscoverListener {
        @Override
        public void onDiscovered(DeviceInf newSearchDevice) {
            updateDevice(newSearchDevice);
        }
    }

    /**
     * Merges one backend result into listSearched. A new UID is appended, and onNewDevice goes to
     * listeners and UpdatorManager. For a known UID, the name and transmit info may be updated on
     * the stored instance. isNeed decides whether list-change listeners fire.
     */
    private void updateDevice(DeviceInf newSearchDevice){
        if(newSearchDevice==null){
            Logger.e("updateDevice device == null");
            return;
        }
        Logger.i("updateDevice() called with newSearchDevice = [" + newSearchDevice.getDeviceName()+" "+newSearchDevice.getDeviceUID()+"]");
        boolean isNeed = false;
        DeviceInf deviceinSearchedList = deviceInSearchedList(newSearchDevice);
        //只列表中保留一个网关
        if(deviceinSearchedList==null && TARGET_NAME.GATEWAY_ORVIBO.equals(newSearchDevice.getDeviceModel())){
            for (DeviceInf deviceInf : listSearched){
                if (TARGET_NAME.GATEWAY_ORVIBO.equals(deviceInf.getDeviceModel())){
                    Logger.i(deviceInf.getDeviceName() + " 已经存在跳过");
                    return;
                }
            }
        }
        if(deviceinSearchedList==null){
            listSearched.add(newSearchDevice);
            Logger.i("发现设备-->" +newSearchDevice.getDeviceUID() +" "+ newSearchDevice.getDeviceName());
            for (DiscoverManagerListener listener:
                    listeners){
                listener.onNewDevice(newSearchDevice);
            }
            UpdatorManager.onNewDevice(newSearchDevice);
            isNeed = true;
        }else{
            //检测是否需要名字更新
            if(!newSearchDevice.getDeviceName().equals(deviceinSearchedList.getDeviceName())){
                String oldName = deviceinSearchedList.getDeviceName();
                Logger.i("更新设备名称 " + newSearchDevice.getDeviceUID()+" "+oldName+" -->" + newSearchDevice.getDeviceName());
                if(DeviceUpdator.class.isAssignableFrom(deviceinSearchedList.getClass())){
                    DeviceUpdator deviceUpdator = (DeviceUpdator) deviceinSearchedList;
                    deviceUpdator.updateName(newSearchDevice.getDeviceName());
                }
                UpdatorManager.onNameChange(deviceinSearchedList);
                isNeed = true;
            }
            //检测是否需要传输信息更新
            if(DeviceTransmit.class.isAssignableFrom(newSearchDevice.getClass())
                    && DeviceTransmit.class.isAssignableFrom(deviceinSearchedList.getClass())){
                DeviceTransmit deviceTransmit = (DeviceTransmit) deviceinSearchedList;
                DeviceTransmit newDeviceTransmit = (DeviceTransmit) newSearchDevice;
                if(deviceTransmit.update(newDeviceTransmit)){
                    Logger.i("更新传输信息 " + newSearchDevice.getDeviceUID()+" "+newSearchDevice.getDeviceName());
                    UpdatorManager.onTransmitInfoChange(newDeviceTransmit);
                }
            }
        }
        // For additions this runs after onNewDevice; listeners receive the live list itself.
        if(isNeed){
            for (DiscoverManagerListener listener:
                    listeners){
                listener.onDeviceListChange(listSearched);
            }
            Logger.i("设备列表设备数：" + listSearched.size() +" 具体设备-->");
            for (DeviceInf dev : listSearched){
                Logger.i(dev.getDeviceUID());
            }
        }
    }
}
