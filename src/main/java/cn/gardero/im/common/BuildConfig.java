package cn.gardero.im.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "cn.gardero.im.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String BUILD = "36498684";
  public static final int VERSION_CODE = 1;
  public static final boolean APP_ENV = false;
  public static final String VERSION_NAME = "3.4.5-RELEASE";
  public static final String LIBRARY_PACKAGE_NAME = "cn.gardero.im.common";
}
