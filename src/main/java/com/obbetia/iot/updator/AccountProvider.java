/*
 * Supplies, logs in, invalidates and stores accounts by account type.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.Account;

public interface AccountProvider {
    Account getAccount(String accountType);
    boolean login(String accountType);
    boolean invalid(Account account);

    void setAccount(Account account);
}
