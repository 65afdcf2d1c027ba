/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.mileza.enjoylife;

public final class Manifest { 
  public static final class permission { 
    public static final String JPUSH_MESSAGE="com.mileza.enjoylife.permission.JPUSH_MESSAGE";
  } 
}
