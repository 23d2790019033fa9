package com.galrivo.android.location;

/**
 * A way to access app resources
 */
public final class R {

  public static final class drawable {
    public static final int galrivo_logo = 2130838210;
  }

  public static final class plurals {
    public static final int maps = 2131361821;
  }
}
