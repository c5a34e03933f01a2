// Stand-in for Google AdMob's AdListener (AdMob is not served by the registries).
package com.google.android.gms.ads;

/**
 * AdMob's class also has onAdClosed, onAdOpened and more.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
