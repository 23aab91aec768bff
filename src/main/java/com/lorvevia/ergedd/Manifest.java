/*
 * Holds two custom permission name strings as constants, reachable as Manifest.permission fields.
 */
package com.lorvevia.ergedd;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.yt1024.yterge.video.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.yt1024.yterge.video.permission.MIPUSH_RECEIVE";
  }
}
