package com.allera.tahfeem_ul_quran;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allera.tahfeem_ul_quran";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10024;
  public static final String VERSION_NAME = "1.0.2.4";
}
