// Stand-in for the Hami Apps licence SDK's LaunchModeException (the SDK can't be had here).
package net.renvifen.hamiapps.sdk.exception;

public class LaunchModeException extends Exception {
    public LaunchModeException(String message) {
        super(message);
    }
}
