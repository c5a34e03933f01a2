// Stand-in for Google AdMob's MobileAds (AdMob is not served by the registries): no network,
// initialisation completes at once, every load completes with a blank ad on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public final class MobileAds {
    private static boolean loadsFail = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** For tests only: make the following loads fail (no fill). */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** Stand-in plumbing: reports a load's outcome on the main thread. */
    public static void reportLoad(Runnable loaded, Consumer<LoadAdError> failed) {
        boolean fail = loadsFail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                failed.accept(new LoadAdError(3, "No fill."));
            } else {
                loaded.run();
            }
        });
    }
}
