/*
 * Receives the banner AdView's load results. A failure sets bannerState to 3, which stops
 * refreshRectAd2 from showing the banner again. A success sets it to 2 and, only when the banner
 * is meant to be visible, shows it and measures its height again.
 */
package com.dalrevan.BikeStrikeLite;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** Banner small ad listener. */
final class BannerListener
extends AdListener {
    final AdManager ads;

    BannerListener(AdManager adManager) {
        super();
        this.ads = adManager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("GameAds", "admob banner:" + loadAdError.toString());
        this.ads.bannerState = 3;
    }

    @Override
    public void onAdLoaded() {
        this.ads.bannerState = 2;
        Log.d("GameAds", "admob banner loaded");
        if (this.ads.bannerShown) {
            this.ads.bannerAd.setVisibility(View.VISIBLE);
            this.ads.mAdHeight = this.ads.getBannerHeight();
        }
    }
}
