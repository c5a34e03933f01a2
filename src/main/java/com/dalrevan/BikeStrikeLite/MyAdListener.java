/*
 * Logs the hosting activity's class name to standard output whenever the banner reports a received
 * ad.
 */
package com.dalrevan.BikeStrikeLite;

import com.google.ads.AdListener;
import com.google.ads.AdView;

/** Banner listener of the older shell {@link BikeStrike}. */
final class MyAdListener implements AdListener {
    final BikeStrike activity;

    MyAdListener(BikeStrike activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveAd(AdView ad) {
        System.out.println("ad received:" + this.activity.getLocalClassName());
    }
}
