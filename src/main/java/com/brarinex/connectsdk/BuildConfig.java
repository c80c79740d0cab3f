package com.brarinex.connectsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brarinex.connectsdk";
  public static final String BUILD_TYPE = "release";
  // the attribution service: the replacement back end in stubs/backend, as the app's BACKEND_URL
  public static final String API_URL = "http://127.0.0.1:8089";
  public static final String SDK_VERSION = "1.19.5";
}
