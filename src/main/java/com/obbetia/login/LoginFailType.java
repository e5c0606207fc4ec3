/*
 * Two categories of login failure: a general error or a timeout.
 */
package com.obbetia.login;

/**
 * 登陆失败的分类
 *
 */
public enum LoginFailType {
    ERROR,
    TIME_OUT
}
