package com.calritor.daili;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class AppConfig {
  public static final String APPLICATION_ID = "com.calritor.daili";
  /**
   * Values come from the release build of the common flavor, so DEBUG is false.
   */
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "common";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "2.5.5";
  // Field from build type: release
  public static final boolean DEBUG = false;
}
