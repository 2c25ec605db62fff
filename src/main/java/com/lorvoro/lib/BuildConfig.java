package com.lorvoro.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "fr.sciencesetavenir.androidapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SciencesEtAvenir";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "3.7.3";
}
