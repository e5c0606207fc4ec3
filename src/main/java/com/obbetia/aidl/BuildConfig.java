package com.obbetia.aidl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
