package com.telvebex.skzl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvebex.skzl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "common";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "2.1.7";
  public static final int ClientType = 301;
  public static final String ChannelName = "common";
  public static final String UpdateName = "skzl-common";
}
