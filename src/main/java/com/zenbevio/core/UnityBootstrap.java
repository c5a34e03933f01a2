/*
 * Exposes a static init taking a Context whose body does nothing.
 */
package com.zenbevio.core;

import android.content.Context;

public class UnityBootstrap {
  public static void init(Context context) {
  }
}
