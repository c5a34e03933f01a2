// Stand-in for the Hami Apps licence SDK's LaunchCountExpiredException (the SDK can't be had here).
package net.renvifen.hamiapps.sdk.exception;

public class LaunchCountExpiredException extends Exception {
    public LaunchCountExpiredException(String message) {
        super(message);
    }
}
