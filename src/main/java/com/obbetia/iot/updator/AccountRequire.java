/*
 * Declares a needed account type and receives matching accounts.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.Account;

public interface AccountRequire {
    String getRequireAccountType();
    void onAccount(Account account, boolean isLogin);
}
