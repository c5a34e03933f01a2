/*
 * Each instance runs one medium rectangle load. It waits while an interstitial or banner load is
 * in progress and up to 10 seconds for Mobile Ads init, attaches MediumAdListener once, then
 * issues the request on the UI thread. The request resets rectHideCount and rectHideTime, so
 * refreshRectAd2 measures shown time afresh for the new ad.
 */
package com.dalrevan.BikeStrikeLite;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

/** Waits for pending ad loads, then reloads the medium rectangle ad. */
final class RectangleLoadThread extends Thread {
    final AdManager ads;

    RectangleLoadThread(AdManager adManager) {
        super();
        this.ads = adManager;
    }

    @Override
    public void run() {
        super.run();
        long start = System.currentTimeMillis();
        while (true) {
            if (this.ads.interstitialState == 1) continue;
            if (this.ads.bannerState == 1) continue;
            if (this.ads.mobileAdsState < 2) {
                if (System.currentTimeMillis() - start >= 10000) break;
                continue;
            }
            break;
        }
        if (!this.ads.rectListenerSet && this.ads.rectAd != null) {
            this.ads.rectListenerSet = true;
            this.ads.rectAd.setAdListener(new MediumAdListener(this.ads));
        }
        this.ads.activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                try {
                    // The request is skipped while one is in flight (state 1). rectLoading is
                    // cleared on every path, even after an exception, so refreshRectAd2 can start
                    // the next load.
                    if (RectangleLoadThread.this.ads.rectAd != null && RectangleLoadThread.this.ads.rectState != 1) {
                        RectangleLoadThread.this.ads.rectState = 1;
                        AdRequest adRequest = new AdRequest.Builder().build();
                        RectangleLoadThread.this.ads.rectAd.loadAd(adRequest);
                        RectangleLoadThread.this.ads.rectHideCount = 0;
                        RectangleLoadThread.this.ads.rectHideTime = 0L;
                        // A rectangle that is not currently wanted stays GONE until displayRectAd2
                        // shows it.
                        if (!RectangleLoadThread.this.ads.rectShown) {
                            RectangleLoadThread.this.ads.rectAd.setVisibility(View.GONE);
                        }
                    }
                    AdManager.rectLoading = false;
                }
                catch (Exception e) {
                    AdManager.rectLoading = false;
                }
            }
        });
    }
}
