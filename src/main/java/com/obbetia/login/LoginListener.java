package com.obbetia.login;

import com.obbetia.core.Account;

/**
 * 管理登陆状态的方法
 */
public interface LoginListener {

    /**
     * 需要登陆给出了登陆的二维码。返回是否需要处理登陆事件。
     * 可以登陆到手机帐号即可登陆到网关
     * 也可以登陆到服务器配置网关
     * @param msg : Login QRCode
     */
    boolean onRequireLoginScan(String msg);


    /**
     *给出登陆失败信息,建议在这个时候重新尝试登陆
     */
    void onFail(int errorType, String msg);

    /**
     * 登陆成功消息,每次拿到主动账号信息，需要重新保存这些数据以保持同步。
     * @param changed 是否发生变化
     */
    void onAccount(boolean changed, Account account);

    /**
     * 登陆事件监听是一次性的，在失败或则成功的事件分法后，监听即被移除，需要再次注册
     */
    void onFinish();

}
