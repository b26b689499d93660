package com.alibaba.dingpaas;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.alibaba.dingpaas";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nativeBundle";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.1.0.35-FishPub-fix5";
  // Field from build type: release
  public static final boolean DEBUG = false;
}
