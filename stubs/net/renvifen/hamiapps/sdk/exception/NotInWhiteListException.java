// Stand-in for the Hami Apps licence SDK's NotInWhiteListException (the SDK can't be had here).
package net.renvifen.hamiapps.sdk.exception;

public class NotInWhiteListException extends Exception {
    public NotInWhiteListException(String message) {
        super(message);
    }
}
