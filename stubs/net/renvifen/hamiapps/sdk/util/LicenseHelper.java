// Stand-in for the Hami Apps licence SDK's LicenseHelper (the SDK and its licence server can't
// be had here): no licence can be loaded, so every check refuses and its error dialog shows.
package net.renvifen.hamiapps.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import net.renvifen.hamiapps.sdk.exception.AppExpiredException;
import net.renvifen.hamiapps.sdk.exception.LaunchCountExpiredException;
import net.renvifen.hamiapps.sdk.exception.LaunchTimeExpiredException;
import net.renvifen.hamiapps.sdk.exception.LicenseLoadException;
import net.renvifen.hamiapps.sdk.exception.NotInWhiteListException;

public final class LicenseHelper {
    public static int getLaunchMode(Activity activity) {
        return 0;
    }

    public static void loadLicense(Activity activity) throws LicenseLoadException {
        throw new LicenseLoadException("no licence server");
    }

    public static void validateLicense(Activity activity) throws NotInWhiteListException {
        throw new NotInWhiteListException("no licence");
    }

    public static void checkLicenseLimits(Activity activity)
            throws LaunchTimeExpiredException, LaunchCountExpiredException, AppExpiredException {
        throw new AppExpiredException("no licence");
    }

    public static Dialog showErrorDialog(Activity activity) {
        return show(activity, "The licence could not be checked.");
    }

    public static Dialog showLicenseLoadErrorDialog(Activity activity) {
        return show(activity, "The licence could not be loaded.");
    }

    public static Dialog showLaunchExpiredDialog(Activity activity) {
        return show(activity, "The trial has expired.");
    }

    public static Dialog showAppExpiredDialog(Activity activity) {
        return show(activity, "The licence has expired.");
    }

    public static Dialog showNotInWhiteListDialog(Activity activity) {
        return show(activity, "This device is not licensed.");
    }

    private static Dialog show(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setTitle("Licence").setMessage(message).show();
    }
}
