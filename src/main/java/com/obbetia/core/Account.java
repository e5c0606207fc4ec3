/*
 * Holds one user's account fields with chainable setters that return the same object, so several
 * values can be set in one expression. The account type is kept as the AccountType name string,
 * and the string setter accepts only names AccountType recognises. toString prints every field but
 * shows only the password's length, and clone gives a shallow field copy.
 */
package com.obbetia.core;

import com.obbetia.utils.Logger;

/**
 * 账户类,描述了目前支持的账号信息
 */
public class Account implements Cloneable {

    /**
     * All fields start null; no setter checks its argument except the two type setters.
     */
    private String mToken;

    private String mUserName;
    private String mNickName;
    private String mPhoneNumber;
    // 账号类型，取值见AccountType的名称
    private String mAccoutType;
    private String mPassword;
    private String mUID;

    public String getToken() {
        return mToken;
    }

    public Account setToken(String token) {
        mToken = token;
        return this;
    }

    public String getUID() {
        return mUID;
    }

    public Account setUID(String UID) {
        mUID = UID;
        return this;
    }

    public String getUserName() {
        return mUserName;
    }


    public String getNickName() {
        return mNickName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public Account setUserName(String userName) {
        mUserName = userName;
        return this;
    }

    public Account setNickName(String nickName) {
        mNickName = nickName;
        return this;
    }

    public Account setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
        return this;
    }


    public String getAccoutType() {
        return mAccoutType;
    }

    public Account setAccoutType(AccountType type) {
        // A null type is ignored, leaving the previous value in place.
        if (type != null){
            mAccoutType = type.getName();
        }
        return this;
    }

    public boolean setAccoutType(String type) {

        boolean result = true;
        // For example "orb" maps to ORVIBO and is stored; "ORB" or "" match no constant, so the
        // old value is kept and false is returned.
        AccountType accountType = AccountType.nameToAccountType(type);
        if (accountType != null) {
            mAccoutType = type;
        }else {
            Logger.e("accountex setType fail");
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(": ");
        sb.append("mUserName='").append(mUserName).append('\'');
        sb.append(", mNickName='").append(mNickName).append('\'');
        sb.append(", mPhoneNumber='").append(mPhoneNumber).append('\'');
        sb.append(", mAccoutType='").append(mAccoutType).append('\'');
        // Only the length is written, e.g. "secret" shows as 6, or null when unset.
        sb.append(", mPassword='").append(mPassword == null ? null : mPassword.length()).append('\'');
        sb.append(", mToken='").append(mToken).append('\'');
        sb.append(", mUID='").append(mUID).append('\'');
        sb.append("");
        return sb.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the field references; every field here is a String, so copy and
        // original share no mutable state.
        return super.clone();
    }


    public String getPassword() {
        return mPassword;
    }

    public Account setPassword(String passWord) {
        this.mPassword = passWord;
        return this;
    }
}
