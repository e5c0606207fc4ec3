/*
 * Handles each login-manager callback by writing its name and arguments to the info log; it keeps
 * no state and takes no other action.
 */
package com.obbetia.iot.login;

import com.obbetia.core.Account;
import com.obbetia.login.LoginManagerListener;
import com.obbetia.utils.Logger;

public class LogLoginManagerListener implements LoginManagerListener {
    @Override
    public boolean onRequireLoginScan(final String uuid) {
        Logger.i("login onRequireLoginScan: " + uuid);
        // Answers true for every uuid, with no check.
        return true;
    }

    @Override
    public void onAccount(boolean isLogin, final Account account) {
        Logger.i("login onAccount: " + isLogin + " " + account);
    }

    @Override
    public void onFail(int code, final String msg) {
        Logger.i("login onFail: " + code + " " + msg);
    }

    @Override
    public void onFinish() {
        Logger.i("login onFinish: ");
    }
}
