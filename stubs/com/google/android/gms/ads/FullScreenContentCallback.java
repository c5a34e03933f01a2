// Stand-in for Google AdMob's FullScreenContentCallback (AdMob is not served by the registries).
package com.google.android.gms.ads;

/**
 * onAdClicked and onAdImpression, which AdMob has, are not here.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
