/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.evretro.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.evretro.mobile";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from build type: debug
  public static final Boolean INTERNAL_RELEASE_FLAG = false;
  // Field from build type: debug
  public static final boolean DVS_CORE_INTEGRATION = false;
  // Field from default config: every back-end host of the app (the replacement back end in stubs/backend)
  public static final String BACKEND_URL = "http://127.0.0.1:8089/";
}
