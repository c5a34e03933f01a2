// Stand-in for the Hami Apps licence SDK's LaunchTimeExpiredException (the SDK can't be had here).
package net.renvifen.hamiapps.sdk.exception;

public class LaunchTimeExpiredException extends Exception {
    public LaunchTimeExpiredException(String message) {
        super(message);
    }
}
