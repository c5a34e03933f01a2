/*
 * Initializes Google Mobile Ads off the UI thread and reports the result through mobileAdsState,
 * which the banner, rectangle and interstitial loaders poll before requesting. Success is
 * signalled only from the completion listener (state 2).
 */
package com.dalrevan.BikeStrikeLite;

import android.util.Log;
import android.webkit.WebSettings;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Background init for Google Mobile Ads. */
final class MobileAdsInitThread extends Thread {
    final AdManager ads;

    MobileAdsInitThread(AdManager adManager) {
        super();
        this.ads = adManager;
    }

    @Override
    public void run() {
        super.run();
        try {
            WebSettings.getDefaultUserAgent(this.ads.activity);
            MobileAds.initialize(this.ads.activity, new OnInitializationCompleteListener(){

                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d("GameAds", "MobileAds Init.");
                    ads.mobileAdsState = 2;
                }
            });
        }
        catch (Exception ex) {
            Log.d("GameAds", "MobileAds Init Error: 3");
            // State 3 releases the waiting loaders at once instead of after their 10-second
            // timeout.
            this.ads.mobileAdsState = 3;
            this.ads.bInitStarted = false;
        }
    }
}
