package com.vallerix.elearning.testprep.mentric;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vallerix.elearning.testprep.internalmed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Internal_Medicine";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.6";
  public static final boolean IsTreeDisplay = true;
  public static final boolean Isalphabate = true;
  public static final String Keybase64 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
  public static final boolean Testing = false;
}
