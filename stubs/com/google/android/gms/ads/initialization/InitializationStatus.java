// Stand-in for Google AdMob's InitializationStatus (AdMob is not served by the registries).
package com.google.android.gms.ads.initialization;

/**
 * AdMob's version is an interface with getAdapterStatusMap.
 */
public final class InitializationStatus {
}
