package com.example.app.jsqqtest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.example.app.jsqqtest";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "3.0.0";
  public static final int VERSION_CODE = 300;
}
