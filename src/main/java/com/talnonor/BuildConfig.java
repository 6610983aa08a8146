package com.talnonor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.talnonor.pt293147";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "pt293147";
    public static final int VERSION_CODE = 200;
    public static final String VERSION_NAME = "Rocksteady 1.5";
}
