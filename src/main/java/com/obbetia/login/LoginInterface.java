package com.obbetia.login;

import com.obbetia.core.ListenerManagerInf;

/**
 * 登陆接口
 */
public interface LoginInterface extends LoginBaseInterface,ListenerManagerInf<LoginListener> {

}
