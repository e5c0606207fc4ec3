/*
 * Keeps the logged-in accounts in memory and in the private SharedPreferences file "login" as Gson
 * JSON, with one entry for the main AccountExt and another for the list of every account keyed by
 * type. The constructor restores both entries. updateAccount and setAccount store an account and
 * tell listeners onAccount(true), and logout removes it and tells them onAccount(false). login,
 * start and stop update requireAcount and startFlag, then call the protected onLogin, onStart,
 * onStop and onLogout hooks, which here only log or return true.
 */
package com.obbetia.iot.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obbetia.core.Account;
import com.obbetia.core.AccountExt;
import com.obbetia.core.AccountType;
import com.obbetia.iot.base.ListenerManagerBase;
import com.obbetia.login.LoginInterface;
import com.obbetia.login.LoginListener;
import com.obbetia.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class LoginBase extends ListenerManagerBase<LoginListener> implements LoginInterface {

    private static final String PREFERENCE_NAME = "login";
    private static final String SP_ACCOUNT_LIST_NAME = "login_list";
    private static final String SP_MAINACCOUNT_NAME = "login_main";
    /**
     * Type name that selects the main account; getAccount, logout and login treat a null type as
     * this one.
     */
    protected static final String MAIN_ACCOUNT_TYPE = AccountType.MAIN.getName();//主账户

    /**
     * Set from the stored main entry or by updateAccount, which also puts the same object into
     * mAccounts under the main type, so a main logout must clear both.
     */
    private AccountExt mMainAccount;
    private HashMap<String, Account> mAccounts;

    private SharedPreferences mPreferences;
    private Gson gson;

    protected Context mContext;
    /**
     * 0 means stopped and 1 started; stop also treats 2 as running, a value this class never sets.
     */
    protected int startFlag = 0;
    /**
     * Type asked for by the last login call that found no account, with null stored as the main
     * type; stop clears it.
     */
    protected String requireAcount = null;

    protected LoginBase(Context context) {
        mAccounts = new HashMap<String, Account>(2);
        mContext = context;
        init();
    }

    public AccountExt getMainAccount() {
        return mMainAccount;
    }

    private void init() {
        mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String accountJson = mPreferences.getString(SP_ACCOUNT_LIST_NAME, null);

        if (accountJson != null) {
            ArrayList<Account> list = null;
            try {
                // A parse failure is only printed, so list stays null and no accounts are
                // restored; if the list has duplicate types, the last one wins.
                list = getGson().fromJson(accountJson, new TypeToken<ArrayList<Account>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null) {
                for (Account account : list) {
                    mAccounts.put(account.getAccoutType(), account);
                }
            }
        }
        accountJson = mPreferences.getString(SP_MAINACCOUNT_NAME, null);
        if (accountJson != null) {
            // Any exception while parsing or logging is dropped, so a corrupt main entry does not
            // stop construction.
            try {
                mMainAccount = getGson().fromJson(accountJson, AccountExt.class);
                Logger.i("UID:" + mMainAccount.getUID() + " phone:" + mMainAccount.getPhoneNumber());
            } catch (Exception e) {
            }
        }
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    @Override
    public Account getAccount(String acountType) {
        Logger.i(getClass().getSimpleName() + " getAccount " + acountType);
        if (acountType == null) {
            acountType = MAIN_ACCOUNT_TYPE;
        }
        Account account;
        if (acountType.equals(MAIN_ACCOUNT_TYPE)) {
            account = mMainAccount;
        } else {
            account = mAccounts.get(acountType);
            if (account == null) {
                Logger.i("account == null");
            }
        }
        return account;
    }

    @Override
    public boolean logout(Account account) {
        boolean ret;
        Logger.i(getClass().getSimpleName() + " logout: " + account);
        String acountType;
        if (account == null) {
            acountType = MAIN_ACCOUNT_TYPE;
        } else {
            acountType = account.getAccoutType();
            if (acountType == null) {
                acountType = MAIN_ACCOUNT_TYPE;
            }
        }

        SharedPreferences.Editor edit = mPreferences.edit();
        // Main logout ends every session: with accounts of type main and X, both keys are removed,
        // each listener gets onAccount(false) twice (once per map entry), and the map is emptied.
        if (acountType.equals(MAIN_ACCOUNT_TYPE)) {
            mMainAccount = null;
            ret = true;
            edit.remove(SP_MAINACCOUNT_NAME);
            edit.remove(SP_ACCOUNT_LIST_NAME);
            edit.commit();
            //build log out listener;
            for (Account loggedOut : mAccounts.values()) {
                for (LoginListener listener : mListeners) {
                    listener.onAccount(false, loggedOut);
                }
            }
            mAccounts.clear();
        } else {
            // Any other type drops only its own entry and rewrites the stored list from what
            // remains; an unknown type commits no change and returns false.
            ret = mAccounts.remove(acountType) != null;
            if (ret) {
                String accountJson = getGson().toJson(mAccounts.values());
                edit.putString(SP_ACCOUNT_LIST_NAME, accountJson);
                edit.commit();
                //build log out listener;
                for (LoginListener listener : mListeners) {
                    listener.onAccount(false, account);
                }
            } else {
                edit.commit();
            }
        }
        // The && skips onLogout when nothing was removed, so the hook runs only after a successful
        // logout.
        return ret && onLogout(account);

    }

    protected boolean onLogout(Account account) {
        return true;
    }

    @Override
    public boolean login(String acountType) {
        Logger.i(getClass().getSimpleName() + " login " + acountType);
        boolean ret;
        // An existing account of that type returns false without calling onLogin.
        Account account = getAccount(acountType);
        if (account != null) {
            Logger.i(getClass().getSimpleName() + " login " + acountType + " already login");
            ret = false;
        } else {
            if (acountType == null) {
                requireAcount = MAIN_ACCOUNT_TYPE;
            } else {
                requireAcount = acountType;
            }
            // requireAcount holds the resolved type, but onLogin receives the argument as given,
            // which may be null.
            ret = onLogin(acountType);
        }

        return ret;
    }

    @Override
    public boolean login(String uid, String pwd) {
        Logger.e("not support!");
        return false;
    }

    protected boolean onLogin(String acountType) {
        return true;
    }


    protected boolean onStart() {
        Logger.i(getClass().getSimpleName() + " onStart");
        return true;
    }

    protected final boolean start() {
        boolean ret;
        // start is final, so this check always runs; startFlag becomes 1 only if onStart returns
        // true, which lets a failed start be retried.
        if (startFlag == 1) {
            Logger.e(getClass().getSimpleName() + " start already started");
            ret = false;
        } else {
            Logger.i(getClass().getSimpleName() + " start");
            ret = onStart();
            if (ret) {
                startFlag = 1;
            }
        }
        return ret;
    }

    protected boolean onStop() {
        Logger.i(getClass().getSimpleName() + " onStop ");
        return true;
    }

    @Override
    public final boolean stop() {
        boolean ret = false;
        requireAcount = null;
        if (startFlag == 0) {
            Logger.e(getClass().getSimpleName() + " stop not started");
        } else {
            // The flag is cleared before onStop runs, and once the object had been started the
            // method returns true whatever onStop returns.
            int lastFlag = startFlag;
            startFlag = 0;
            ret = onStop();
            if (lastFlag == 2 || lastFlag == 1) {
                for (LoginListener listener : mListeners) {
                    listener.onFinish();
                }
            }

            ret = true;
        }
        return ret;
    }

    @Override
    public Collection<Account> getLoginAccounts() {
        return mAccounts.values();
    }

    @Override
    public void inactive() {

    }

    @Override
    public void setAccount(Account account) {
        Logger.i("setAccount " + account);
        // isAssignableFrom accepts AccountExt and its subclasses; any other Account is logged and
        // ignored.
        if (AccountExt.class.isAssignableFrom(account.getClass())) {
            updateAccount((AccountExt) account);
        } else {
            Logger.e("setAccount fail type error");
        }
    }

    protected void updateAccount(AccountExt account) {
        SharedPreferences.Editor edit = mPreferences.edit();
        // A main account is written to its own entry as well as into the map below, and it is kept
        // even when it has no UID.
        if (account.getAccoutType().equals(MAIN_ACCOUNT_TYPE)) {
            if (account.getUID() == null) {
                Logger.e("updateAccount account.getUID() == null");
            }
            mMainAccount = account;
            Logger.i("updateAccount UID:" + mMainAccount.getUID() + " phone:" + mMainAccount.getPhoneNumber());
            String accountJson = getGson().toJson(account);
            edit.putString(SP_MAINACCOUNT_NAME, accountJson);
        }
        mAccounts.put(account.getAccoutType(), account);
        String accountJson = getGson().toJson(mAccounts.values());

        // Both entries go out in one commit, before listeners hear onAccount(true).
        edit.putString(SP_ACCOUNT_LIST_NAME, accountJson);
        edit.commit();
        //build on acount Listener;
        for (LoginListener listener : mListeners) {
            listener.onAccount(true, account);
        }
    }
}
