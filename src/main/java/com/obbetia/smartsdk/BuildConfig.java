package com.obbetia.smartsdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
