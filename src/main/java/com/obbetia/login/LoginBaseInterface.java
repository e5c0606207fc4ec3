package com.obbetia.login;

import com.obbetia.core.Account;

import java.util.Collection;

/**
 * 登陆接口
 */
public interface LoginBaseInterface {
    /**
     * 使用二维码以及其他唯一识别码登陆,需要用户扫描二维码等操作
     * 模式1：
     * 生成二维码url,然后返回给用户手机扫描
     */
    boolean login(String msg);

    /**
     * 不带二维码登陆
     * 模式2:账号密码登陆，可以自动登陆
     * @param name 可能的form: 手机号码，邮箱
     */
    boolean login(String name, String password);

    /**
     * 非激活状态
     */
    void inactive();

    /**
     * 停止该管理器的工作
     */
    boolean stop();
    /**
     * 拥有者账号更新
     */
    void setAccount(final Account mOwnerAccount);

    /**
     * 针对账户登出
     */
    boolean logout(Account account) ;

    /**
     * 账户信息
     * @param key 用户的uid
     */
    Account getAccount(String key);

    /**
     * 获得所有已经登陆成功的用户帐号
     */
    Collection<Account> getLoginAccounts();

}
