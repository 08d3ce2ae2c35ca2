package com.belsalin.hayat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belsalin.hayat";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.7.0";
  public static final String BASE_URL = "${hayat.api.url}";
}
