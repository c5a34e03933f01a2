/*
 * A Runnable that ends the whole JVM with status 0 on whichever thread runs it.
 */
package com.zenbevio.core;

final class ExitRunnable implements Runnable {
  @Override
  public void run() {
    System.exit(0);
  }
}
