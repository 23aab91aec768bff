/*
 * Subclasses choose one of three player backends from a flag; isSdkSupported requires API level 16
 * or higher.
 */
package com.lorvevia.library.player;

import android.os.Build;

public abstract class VideoPlayerStrategy {


  public static boolean isSdkSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }


  public enum Player {
    ORIGINAL, EXO, IJK
  }

  public abstract Player createPlayer(boolean useOriginal);
}
