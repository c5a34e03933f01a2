// Stand-in for Google AdMob's LoadAdError (AdMob is not served by the registries).
package com.google.android.gms.ads;

/**
 * AdMob's LoadAdError also carries a ResponseInfo, which this stub lacks.
 */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
