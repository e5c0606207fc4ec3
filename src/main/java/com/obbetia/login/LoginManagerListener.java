package com.obbetia.login;

/**
 *
 * 管理登陆状态的方法
 */
public interface LoginManagerListener extends LoginListener {

}
