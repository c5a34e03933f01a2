/*
 * Tracks the load result of the AdManager's rectangle ad. A failure logs the error and sets
 * owner.rectState to 3. A success sets it to 2 and, if owner.rectShown is already true, calls
 * AdManager.setRectVisable at once.
 */
package com.dalrevan.BikeStrikeLite;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

final class MediumAdListener extends AdListener {
    final AdManager owner;

    MediumAdListener(AdManager mgr) {
        super();
        this.owner = mgr;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        Log.d("GameAds", "admob medium:" + error.toString());
        this.owner.rectState = 3;
    }

    @Override
    public final void onAdLoaded() {
        this.owner.rectState = 2;
        Log.d("GameAds", "admob medium loaded");
        if (this.owner.rectShown) {
            AdManager.setRectVisable(this.owner);
        }

    }
}
