/*
 * Holds the custom permission name the app declares, as a compile-time string constant.
 */
package com.fenleto.ananworker;

/** Applications declared permissions */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenleto.ananworker.permission.JPUSH_MESSAGE";
  }
}
