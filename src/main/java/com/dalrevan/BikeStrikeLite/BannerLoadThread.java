/*
 * Each instance runs one banner load. It waits with no time limit while an interstitial or
 * rectangle load is in progress, and up to 10 seconds for Mobile Ads init. It then attaches
 * BannerListener once and issues the request on the UI thread.
 */
package com.dalrevan.BikeStrikeLite;

import com.google.android.gms.ads.AdRequest;

/** Waits for pending ad loads, then reloads the banner ad. */
final class BannerLoadThread extends Thread {
    final AdManager ads;

    BannerLoadThread(AdManager adManager) {
        super();
        this.ads = adManager;
    }

    @Override
    public void run() {
        super.run();
        long start = System.currentTimeMillis();
        while (true) {
            if (this.ads.interstitialState == 1) continue;
            if (this.ads.rectState == 1) continue;
            if (this.ads.mobileAdsState < 2) {
                if (System.currentTimeMillis() - start >= 10000) break;
                continue;
            }
            break;
        }
        if (this.ads.bBanner && !this.ads.bannerListenerSet && this.ads.bannerAd != null) {
            this.ads.bannerListenerSet = true;
            this.ads.bannerAd.setAdListener(new BannerListener(this.ads));
        }
        this.ads.activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                try {
                    // The request is skipped if one is already in flight (state 1); bBannerLoading
                    // is cleared either way, even after an exception.
                    if (BannerLoadThread.this.ads.bannerAd != null && BannerLoadThread.this.ads.bannerState != 1) {
                        BannerLoadThread.this.ads.bannerState = 1;
                        AdRequest adRequest = new AdRequest.Builder().build();
                        BannerLoadThread.this.ads.bannerAd.loadAd(adRequest);
                        if (!BannerLoadThread.this.ads.bannerShown) {
                            AdManager.setBannerInVisable(BannerLoadThread.this.ads);
                        }
                    }
                }
                catch (Exception e) {
                }
                AdManager.bBannerLoading = false;
            }
        });
    }
}
