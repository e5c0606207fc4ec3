/*
 * Integer result codes. Success is 0 and the failure codes run from 10 to 15, so each failure code
 * is nonzero.
 */
package com.obbetia.core;

public class ErrorCode {
    public static final int Success = 0;
    public static final int ERROR = 10;

    public static final int REQUEST_FAIL = 11;
    public static final int DATA_ERROR = 12;
    public static final int TIME_OUT = 13;
    public static final int REQUEST_ID_FAIL = 14;

    public static final int CLOSE_BY_SERVER = 15;

}
