package com.bravalin.insaitjoyball;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bravalin.JoyBasketball";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "joybasketball";
  public static final int VERSION_CODE = 383;
  public static final String VERSION_NAME = "3.8.2";
  public static final boolean LOG_DEBUG = false;
}
