// Stand-in for Google AdMob's OnInitializationCompleteListener (AdMob is not served by the registries).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
