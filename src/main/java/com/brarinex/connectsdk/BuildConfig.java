package com.brarinex.connectsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brarinex.connectsdk";
  public static final String BUILD_TYPE = "release";
  public static final String API_URL = "https://api.adtrack.example";
  public static final String SDK_VERSION = "1.19.5";
}
