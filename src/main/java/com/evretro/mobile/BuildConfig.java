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
}
