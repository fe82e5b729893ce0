/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.jq.jobhours;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.jq.jobhours.permission.JPUSH_MESSAGE";
  }
}
