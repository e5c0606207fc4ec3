/*
 * Subclass of Account adding no fields; clone returns Account's shallow copy.
 */
package com.obbetia.core;

/**
 * 账户扩展类
 */
public class AccountExt extends Account {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
