/*
 * A static hub joins the providers of accounts, devices and discovery results with the components
 * that listen for them. Each event kind has a set of listeners, and the static on methods fan an
 * event out to every listener in that set through a private dispatcher. Registering a listener and
 * setting a provider each replay existing state, so the two can happen in either order. New-device
 * listeners get the current discovery list, and account requirements get their account or trigger
 * a login. Account calls pass through to the provider and return null or false when none is set.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.Account;
import com.obbetia.core.DeviceInf;
import com.obbetia.core.DeviceTransmit;

import java.util.HashSet;
import java.util.List;

public class UpdatorManager {
    /**
     * These are sets, so a listener added twice is held once and the boolean add methods return
     * false for the repeat; iteration order is unspecified.
     */
    private static HashSet<AccountRequire> sAccountRequires = new HashSet<>();
    private static HashSet<PushListener> sPushListeners = new HashSet<>();
    private static HashSet<NewDeviceListener> sNewDeviceListeners = new HashSet<>();
    private static HashSet<AuthChangeListener> sAuthChangeListeners = new HashSet<>();
    private static HashSet<NameChangeListener> sNameChangeListeners = new HashSet<>();
    private static HashSet<TransmitInfoChangeListener> sTransmitInfoChangeListeners = new HashSet<>();
    /**
     * Null until set; the account pass-through methods check it before use.
     */
    private static AccountProvider sAccountProvider;
    private static DeviceListProvider sDeviceListProvider;
    private static DiscoveryListProvider sDiscoveryListProvider;

    public static boolean addPushListener(PushListener pushListener) {
        return sPushListeners.add(pushListener);
    }

    public static boolean removePushListener(PushListener pushListener) {
        return sPushListeners.remove(pushListener);
    }

    /**
     * Offers the data to every listener without stopping at the first taker and returns true if
     * any returned true. For example, listeners answering false, true, false give true, and no
     * listeners give false.
     */
    public static boolean onPush(String deviceId, byte[] data) {
        boolean ret = false;
        for (PushListener pushListener : sPushListeners) {
            if (pushListener.onPush(deviceId, data)) {
                ret = true;
            }
        }
        return ret;
    }


    public static boolean addAuthChangeListener(AuthChangeListener listener) {
        return sAuthChangeListeners.add(listener);
    }

    public static boolean removeAuthChangeListener(AuthChangeListener listener) {
        return sAuthChangeListeners.remove(listener);
    }

    public static boolean addNameChangeListener(NameChangeListener listener) {
        return sNameChangeListeners.add(listener);
    }

    public static boolean removeNameChangeListener(NameChangeListener listener) {
        return sNameChangeListeners.remove(listener);
    }

    public static boolean addTransmitInfoChangeListener(TransmitInfoChangeListener listener) {
        return sTransmitInfoChangeListeners.add(listener);
    }

    public static boolean removeTransmitInfoChangeListener(TransmitInfoChangeListener listener) {
        return sTransmitInfoChangeListeners.remove(listener);
    }

    /**
     * If a provider is set, a newly added listener at once receives each device already in the
     * discovery list; a duplicate add replays nothing.
     */
    public static boolean addNewDeviceListener(NewDeviceListener listener) {
        boolean ret = sNewDeviceListeners.add(listener);
        if (ret && sDiscoveryListProvider != null) {
            List<DeviceInf> list = sDiscoveryListProvider.getDiscoveryList();
            for (DeviceInf deviceInf : list) {
                listener.onNewDevice(deviceInf);
            }
        }
        return ret;
    }



    /**
     * Replays the new provider's whole discovery list to every registered listener, device by
     * device, so listeners added before the provider still see earlier discoveries.
     */
    public static void setDiscoveryListProvider(DiscoveryListProvider discoveryListProvider) {
        sDiscoveryListProvider = discoveryListProvider;
        if (sNewDeviceListeners.size() > 0) {
            List<DeviceInf> list = sDiscoveryListProvider.getDiscoveryList();
            for (DeviceInf deviceInf : list) {
                for (NewDeviceListener listener : sNewDeviceListeners)
                    listener.onNewDevice(deviceInf);
            }
        }
    }

    public static void setDeviceListProvider(DeviceListProvider provider) {
        sDeviceListProvider = provider;
    }

    /**
     * Does nothing when no device list provider is set.
     */
    public static void refreshDeviceList() {
        if (sDeviceListProvider != null) {
            sDeviceListProvider.refreshDeviceList();
        }
    }

    public static DiscoveryListProvider getDiscoveryListProvider() {
        return sDiscoveryListProvider;
    }

    public static boolean removeNewDeviceListener(NewDeviceListener listener) {
        return sNewDeviceListeners.remove(listener);
    }

    /**
     * Private dispatcher objects like this one forward each event to every listener in the
     * matching set, in set iteration order.
     */
    private static TransmitInfoChangeListener sTransmitInfoChangeListener = new TransmitInfoChangeListener() {
        @Override
        public void onTransmitInfoChange(DeviceTransmit device) {
            for (TransmitInfoChangeListener listener : sTransmitInfoChangeListeners) {
                listener.onTransmitInfoChange(device);
            }
        }
    };
    public static void onTransmitInfoChange(DeviceTransmit deviceTransmit) {
        sTransmitInfoChangeListener.onTransmitInfoChange(deviceTransmit);
    }

    private static NameChangeListener sNameChangeListener = new NameChangeListener() {
        @Override
        public void onNameChange(DeviceInf deviceInf) {
            for (NameChangeListener listener : sNameChangeListeners) {
                listener.onNameChange(deviceInf);
            }
        }
    };
    public static void onNameChange(DeviceInf deviceInf) {
        sNameChangeListener.onNameChange(deviceInf);
    }

    private static AuthChangeListener sAuthChangeListener = new AuthChangeListener() {
        @Override
        public void onAuthChange(DeviceInf deviceInf) {
            for (AuthChangeListener listener : sAuthChangeListeners) {
                listener.onAuthChange(deviceInf);
            }
        }
    };
    public static void onAuthChange(DeviceInf deviceInf) {
        sAuthChangeListener.onAuthChange(deviceInf);
    }

    private static NewDeviceListener sNewDeviceListener = new NewDeviceListener() {
        @Override
        public void onNewDevice(DeviceInf deviceInf) {
            for (NewDeviceListener listener : sNewDeviceListeners) {
                listener.onNewDevice(deviceInf);
            }
        }
    };
    public static void onNewDevice(DeviceInf deviceInf) {
        sNewDeviceListener.onNewDevice(deviceInf);
    }

    public static AccountProvider getAccountProvider() {
        return sAccountProvider;
    }

    /**
     * Resolves every registered requirement at once. An existing account of its type is delivered
     * with isLogin true; otherwise a login for that type is started and its result ignored.
     */
    public static void setAccountProvider(AccountProvider provider) {
        sAccountProvider = provider;
        for (AccountRequire accountRequire : sAccountRequires) {
            Account account = provider.getAccount(accountRequire.getRequireAccountType());
            if (account == null) {
                provider.login(accountRequire.getRequireAccountType());
            } else {
                accountRequire.onAccount(account, true);
            }
        }
    }
    /**
     * Only a requirement not already registered is resolved, and only when a provider exists;
     * otherwise setAccountProvider resolves it later.
     */
    public static void addAccountRequire(AccountRequire accountRequire) {
        if (sAccountRequires.add(accountRequire)) {
            if (sAccountProvider != null) {
                Account account = sAccountProvider.getAccount(accountRequire.getRequireAccountType());
                if (account == null) {
                    sAccountProvider.login(accountRequire.getRequireAccountType());
                } else {
                    accountRequire.onAccount(account, true);
                }
            }
        }
    }
    public static void removeAccountRequire(AccountRequire accountRequire) {
        sAccountRequires.remove(accountRequire);
    }
    /**
     * Delivers the account only to requirements whose type equals its type, passing changeAccount
     * through, and drops a null account or type. For example, an account of type A reaches the
     * requirements for A and none for B.
     */
    public static void onAccount(Account account, boolean changeAccount) {
        if (account == null || account.getAccoutType() == null) {
            return;
        }
        for (AccountRequire accountRequire : sAccountRequires) {
            if (!account.getAccoutType().equals(accountRequire.getRequireAccountType())) {
                continue;
            }
            accountRequire.onAccount(account, changeAccount);
        }
    }

    /**
     * Returns null when no provider is set.
     */
    public static Account getAccount(String accountType) {
        return sAccountProvider == null ? null : sAccountProvider.getAccount(accountType);
    }

    public static void setAccount(Account account) {
        if (sAccountProvider == null) {
            return;
        }
        sAccountProvider.setAccount(account);
    }

    /**
     * Without a provider, login and invalid both return false.
     */
    public static boolean login(String accountType) {
        return sAccountProvider == null ? false : sAccountProvider.login(accountType);
    }

    public static boolean invalid(Account account) {
        return sAccountProvider == null ? false : sAccountProvider.invalid(account);
    }

}
