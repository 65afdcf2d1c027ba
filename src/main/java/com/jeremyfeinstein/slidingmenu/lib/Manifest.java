/*
 * Declares one permission name string constant inside a nested permission class.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.mileza.enjoylife.permission.JPUSH_MESSAGE";
  }
}
