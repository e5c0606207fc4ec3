package com.obbetia.skyairconditioning.cvmore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obbetia.skyairconditioning.easyhome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "EasyHome";
  public static final int VERSION_CODE = 66304;
  public static final String VERSION_NAME = "1.3.0";
  public static final Boolean LOG = true;
  public static final String PACKAGENAME = "com.obbetia.skyairconditioning.easyhome";
}
