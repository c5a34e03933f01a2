/*
 * Follows one shown interstitial for AdManager. Once it is on screen the ad object is dropped.
 * When it is dismissed the open flag clears, the game returns to state 2 and the next interstitial
 * is requested.
 */
package com.dalrevan.BikeStrikeLite;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Interstitial {@link FullScreenContentCallback}. */
final class InterstitialCallback extends FullScreenContentCallback {
    final AdManager ads;

    InterstitialCallback(AdManager adManager) {
        super();
        this.ads = adManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdManager.interstitialOpenStatus = false;
        Log.d("GameAds", "The ad was dismissed.");
        if (this.ads.game != null) {
            this.ads.game.setState(2);
        }
        this.ads.prepareIntertitialAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("GameAds", "The ad failed to show.");
        // Clearing the ad and marking state 3 keeps displayIntertitialAd from trying to show this
        // ad again.
        this.ads.mInterstitialAd = null;
        this.ads.interstitialState = 3;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdManager.interstitialOpenStatus = true;
        this.ads.mInterstitialAd = null;
        Log.d("GameAds", "The ad was shown.");
    }
}
