// Stand-in for the Hami Apps licence SDK's LicenseLoadException (the SDK can't be had here).
package net.renvifen.hamiapps.sdk.exception;

public class LicenseLoadException extends Exception {
    public LicenseLoadException(String message) {
        super(message);
    }
}
