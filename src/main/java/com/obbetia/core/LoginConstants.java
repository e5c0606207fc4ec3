/*
 * String keys and values for login: argument names, an error-message key, a password parameter,
 * two auth-token types, and package and activity keys.
 */
package com.obbetia.core;

public class LoginConstants {
    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";

    public static final String KEY_ERROR_MESSAGE = "ERR_MSG";

    public static final String PARAM_USER_PASS = "USER_PASS";

    /**
     * Each token type is followed by its _LABEL constant, a readable description of that type.
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an Obbetia account";
    public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
    public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Read only access to an Obbetia account";

    public static final String PACKAGE_NAME = "package";
    public static final String ACTIVITY_NAME = "activity";
}
