// Stand-in for the old Google AdMob SDK's AdListener (not served by the registries).
package com.google.ads;

public interface AdListener {
    void onReceiveAd(AdView ad);
}
