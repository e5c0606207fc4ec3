/*
 * Login manager contract: base login calls, listener management, and transport choice through
 * LoginImpType.
 */
package com.obbetia.login;

import com.obbetia.core.ListenerManagerInf;

/**
 * 登陆接口
 */
public interface LoginManagerInterface extends LoginBaseInterface,ListenerManagerInf<LoginManagerListener> {
    boolean setLoginImpType(LoginImpType loginImpType);
}
