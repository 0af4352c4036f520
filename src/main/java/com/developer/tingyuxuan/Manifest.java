/*
 * Holds this app's custom JPush message permission name as a constant.
 */
package com.developer.tingyuxuan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.developer.tingyuxuan.permission.JPUSH_MESSAGE";
  }
}
