// Stand-in for the Hami Apps licence SDK's AppExpiredException (the SDK can't be had here).
package net.renvifen.hamiapps.sdk.exception;

public class AppExpiredException extends Exception {
    public AppExpiredException(String message) {
        super(message);
    }
}
