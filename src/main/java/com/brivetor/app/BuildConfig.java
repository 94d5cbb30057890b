package com.brivetor.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivetor.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.49";
  public static final int VERSION_CODE = 182;
  // The maker's server (its host is not in the sources); network.BackendConfig can point the app elsewhere.
  public static final String SERVER_PUBLIC_URL = "https://backend.example/";
}
