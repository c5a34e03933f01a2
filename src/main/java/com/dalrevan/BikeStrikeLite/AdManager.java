/*
 * Manages the game's three ads: a banner anchored at the top, a medium rectangle on the right
 * edge, and an interstitial. Show, hide and reload requests are moved onto the UI thread. setUpAd
 * must run first: it sets bInit, starts the Mobile Ads init thread, builds both AdViews inside the
 * given RelativeLayout and starts the first loads, and every public method returns at once until
 * bInit is set. Load progress is kept in the volatile state fields, which the banner, rectangle
 * and interstitial loaders poll so they start only after init or after a bounded wait.
 */
package com.dalrevan.BikeStrikeLite;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdManager {
    /**
     * Static, so it is shared by every AdManager. It is set before an interstitial load is queued
     * and cleared by either load callback or by a thrown exception, so a second load never starts
     * while one is pending.
     */
    static boolean bInterstitialLoading = false;
    static boolean bBannerLoading = false;
    /**
     * Raised by setUpAd and refreshRectAd2 before they start a RectangleLoadThread, and cleared on
     * the UI thread once that thread has issued its request.
     */
    static boolean rectLoading = false;
    BikeStrikeLite activity;
    GameView game;
    public AdView bannerAd;
    public AdView rectAd;
    boolean bInit = false;
    InterstitialAd mInterstitialAd;
    /**
     * Wanted banner visibility: BannerListener shows a freshly loaded banner only when this is
     * true, and BannerLoadThread hides it when false.
     */
    public boolean bannerShown = false;
    /**
     * Wanted rectangle visibility; RectangleLoadThread keeps a newly requested rectangle GONE
     * while this is false.
     */
    public boolean rectShown = false;
    /**
     * Lets RectangleLoadThread attach its listener only on the first load; bannerListenerSet does
     * the same for the banner.
     */
    public boolean rectListenerSet = false;
    public boolean bannerListenerSet = false;
    /**
     * While false, every banner show or hide call returns without effect; setUpAd sets it to true.
     */
    public boolean bBanner = true;
    /**
     * Keeps the Mobile Ads init thread to a single start; MobileAdsInitThread clears it if init
     * throws.
     */
    boolean bInitStarted = false;
    // Load states: 1 loading, 2 loaded, 3 failed.
    volatile int bannerState = 0;
    /**
     * Banner height in pixels: 50 until setUpAd measures the adaptive size, then measured again
     * each time the banner is shown.
     */
    int mAdHeight = 50;
    volatile int rectState = 0;
    /**
     * rectHideCount counts showings of a loaded or failed rectangle since its last load;
     * rectShowTime is when it was last shown; rectHideTime sums shown time and is compared with
     * 3000 ms.
     */
    int rectHideCount = 0;
    long rectHideTime = 0L;
    long rectShowTime = 0L;
    volatile int interstitialState = 0;
    // Mobile Ads init state: 1 started, 2 done, 3 failed.
    volatile int mobileAdsState = 0;
    private RelativeLayout rlLayout = null;
    /**
     * Display width in pixels, cached by getAdSize; setUpAd uses it to choose the rectangle's
     * right margin.
     */
    float screenWidth = 0.0f;
    /**
     * True from a display request until the interstitial is dismissed, or until a display request
     * finds no ad loaded.
     */
    static boolean interstitialOpenStatus = false;

    /**
     * Called from the interstitial load callback, so every loaded interstitial reports show,
     * dismiss and failure events back to this manager.
     */
    static void doInterstitialSetting(AdManager adManager) {
        if (adManager.mInterstitialAd != null) {
            adManager.mInterstitialAd.setFullScreenContentCallback(new InterstitialCallback(adManager));
        }
    }

    /**
     * Changes view visibility, so it must run on the UI thread. It records bannerShown even when
     * bannerAd is still null.
     */
    static void setBannerVisable(AdManager adManager) {
        if (!adManager.bInit) {
            return;
        }
        if (!adManager.bBanner) {
            return;
        }
        adManager.bannerShown = true;
        if (adManager.bannerAd != null) {
            adManager.bannerAd.setVisibility(View.VISIBLE);
            adManager.mAdHeight = adManager.getBannerHeight();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden banner also stops taking layout space.
     */
    static void setBannerInVisable(AdManager adManager) {
        if (!adManager.bInit) {
            return;
        }
        if (!adManager.bBanner) {
            return;
        }
        adManager.bannerShown = false;
        if (adManager.bannerAd != null) {
            adManager.bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Only a rectangle whose load finished, whether loaded (2) or failed (3), counts: each showing
     * adds to rectHideCount and restarts rectShowTime, which refreshRectAd2 uses to decide on a
     * reload.
     */
    static void setRectVisable(AdManager adManager) {
        if (!adManager.bInit) {
            return;
        }
        adManager.rectShown = true;
        if (adManager.rectAd != null) {
            adManager.rectAd.setVisibility(View.VISIBLE);
            if (adManager.rectState >= 2) {
                ++adManager.rectHideCount;
                adManager.rectShowTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Converts the pixel width to dp for the adaptive banner. For example, 1080 px at density 2.75
     * gives 392 dp after truncation. As a side effect the pixel width is stored in screenWidth.
     */
    private AdSize getAdSize() {
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int widthDp = (int)((screenWidth = displayMetrics.widthPixels) / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.activity, widthDp);
    }

    public static boolean isInterstitialShowing() {
        return interstitialOpenStatus;
    }

    public void refreshRectAd2() {
        if (!this.bInit) {
            return;
        }
        // The spawned thread only posts to the UI thread, so callers on any thread get the view
        // work done there.
        new Thread(){

            @Override
            public void run() {
                super.run();
                AdManager.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        AdManager ads = AdManager.this;
                        if (ads.bInit) {
                            ads.rectShown = false;
                            if (ads.rectAd != null) {
                                ads.rectAd.setVisibility(View.GONE);
                                if (ads.rectHideCount > 0) {
                                    if (ads.rectState >= 2) {
                                        // Add the time the rectangle was shown; reload it after 3 seconds in total.
                                        ads.rectHideTime = System.currentTimeMillis() - ads.rectShowTime + ads.rectHideTime;
                                        // For example, showings of 1200 ms and 2000 ms add up to
                                        // 3200 ms, which starts a reload and resets the count, the
                                        // sum and the show time.
                                        if (ads.rectHideTime > 3000L) {
                                            ads.rectShowTime = System.currentTimeMillis();
                                            ads.rectHideCount = 0;
                                            ads.rectHideTime = 0L;
                                            if (ads.bInit && !AdManager.rectLoading) {
                                                AdManager.rectLoading = true;
                                                new RectangleLoadThread(ads).start();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A banner whose load failed (state 3) stays hidden; banners that are
                        // loading, loaded or never requested are shown again.
                        if (ads.bannerState < 3) {
                            AdManager.setBannerVisable(ads);
                        }
                    }
                });
            }

        }.start();
    }

    public void displayRectAd2() {
        if (!this.bInit) {
            return;
        }
        new Thread(){

            @Override
            public void run() {
                super.run();
                AdManager.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        // Swaps the banner for the rectangle; any exception from the view calls is
                        // dropped.
                        try {
                            AdManager.setRectVisable(AdManager.this);
                            AdManager.setBannerInVisable(AdManager.this);
                        }
                        catch (Exception e) {
                        }
                    }
                });
            }

        }.start();
    }

    public void hideAdBanner() {
        if (!this.bInit) {
            return;
        }
        if (!this.bBanner) {
            return;
        }
        new Thread(){

            @Override
            public void run() {
                AdManager.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        AdManager.setBannerInVisable(AdManager.this);
                    }
                });
            }

        }.start();
    }

    /**
     * Mirrors hideAdBanner: bInit and bBanner are checked here and again by setBannerVisable on
     * the UI thread.
     */
    public void showAdBanner() {
        if (!this.bInit) {
            return;
        }
        if (!this.bBanner) {
            return;
        }
        new Thread(){

            @Override
            public void run() {
                AdManager.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        AdManager.setBannerVisable(AdManager.this);
                    }
                });
            }

        }.start();
    }

    /**
     * Recomputes the adaptive size on every call, so the height follows the current orientation.
     */
    public int getBannerHeight() {
        return this.getAdSize().getHeightInPixels(this.activity);
    }

    /**
     * Always rebinds the game view, activity and layout, but builds the ads only on the first
     * call. It creates and adds views, so it must run on the UI thread.
     */
    void setUpAd(GameView gameScreen, BikeStrikeLite context, RelativeLayout relativeLayout) {
        this.game = gameScreen;
        this.activity = context;
        this.rlLayout = relativeLayout;
        if (this.bInit) {
            return;
        }
        this.bInit = true;
        if (!this.bInitStarted) {
            this.bInitStarted = true;
            this.mobileAdsState = 1;
            new MobileAdsInitThread(this).start();
        }
        this.bBanner = true;
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout bannerLayout = new RelativeLayout(context);
        bannerLayout.setLayoutParams(bannerParams);
        this.bannerAd = new AdView(context);
        this.bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdSize bannerSize = this.getAdSize();
        this.bannerAd.setAdSize(bannerSize);
        this.mAdHeight = bannerSize.getHeightInPixels(context);
        bannerLayout.addView(this.bannerAd);
        this.rlLayout.addView(bannerLayout);
        this.rlLayout.bringChildToFront(bannerLayout);
        if (this.screenWidth == 0.0f) {
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
        }
        RelativeLayout.LayoutParams rectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rectParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Right margin is 60 px, 40 px on displays at most 960 px wide, and 5 px when the
        // rectangle is wider than half the screen. For example, a 600 px rectangle on a 1080 px
        // display gives 480 < 540, so the margin is 5.
        rectParams.rightMargin = 60;
        if (this.screenWidth <= 960.0f) {
            rectParams.rightMargin = 40;
        }
        AdSize rectSize = AdSize.MEDIUM_RECTANGLE;
        int rectWidth = rectSize.getWidthInPixels(context);
        if (this.screenWidth - rectWidth < this.screenWidth / 2.0f) {
            rectParams.rightMargin = 5;
        }
        RelativeLayout rectLayout = new RelativeLayout(context);
        rectLayout.setLayoutParams(rectParams);
        this.rectAd = new AdView(context);
        this.rectAd.setAdUnitId("YOUR_RECT_AD_UNIT_ID");
        this.rectAd.setAdSize(rectSize);
        rectLayout.addView(this.rectAd);
        this.rlLayout.addView(rectLayout);
        this.rlLayout.bringChildToFront(rectLayout);
        // Raised before the threads start, so a refreshRectAd2 call made meanwhile does not start
        // a second rectangle load.
        bBannerLoading = rectLoading = true;
        new BannerLoadThread(this).start();
        new RectangleLoadThread(this).start();
        this.prepareIntertitialAd();
    }

    public void prepareIntertitialAd() {
        if (!this.bInit) {
            return;
        }
        if (bInterstitialLoading) {
            return;
        }
        bInterstitialLoading = true;
        new Thread(){

            @Override
            public void run() {
                super.run();
                // Waits until Mobile Ads init reports done or 10 seconds pass; a failed init
                // (state 3) ends the wait at once, since 3 is not below 2.
                long start = System.currentTimeMillis();
                while (AdManager.this.mobileAdsState < 2) {
                    if (System.currentTimeMillis() - start >= 10000) break;
                }
                AdManager.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        final AdManager ads = AdManager.this;
                        try {
                            // State 1 holds BannerLoadThread and RectangleLoadThread in their wait
                            // loops until a callback sets 2 or 3.
                            ads.interstitialState = 1;
                            AdRequest adRequest = new AdRequest.Builder().build();
                            InterstitialAd.load(ads.activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback(){

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    Log.i("GameAds", loadAdError.toString());
                                    ads.interstitialState = 3;
                                    ads.mInterstitialAd = null;
                                    bInterstitialLoading = false;
                                }

                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    ads.mInterstitialAd = interstitialAd;
                                    Log.d("GameAds", "admob Interstitial loaded");
                                    ads.interstitialState = 2;
                                    bInterstitialLoading = false;
                                    AdManager.doInterstitialSetting(ads);
                                }
                            });
                        }
                        catch (Exception e) {
                            bInterstitialLoading = false;
                        }
                    }
                });
            }

        }.start();
    }

    public void displayIntertitialAd() {
        if (!this.bInit) {
            return;
        }
        // Set before the UI-thread hop, so isInterstitialShowing turns true at once.
        interstitialOpenStatus = true;
        new Thread(){

            @Override
            public void run() {
                super.run();
                AdManager.this.activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        AdManager ads = AdManager.this;
                        // With an ad loaded, the game is put in state 0 and the ad is shown;
                        // InterstitialCallback later restores state 2 and loads the next one.
                        // Without an ad, a load is started and the flag is cleared.
                        if (ads.mInterstitialAd != null) {
                            if (ads.game != null) {
                                ads.game.setState(0);
                            }
                            ads.mInterstitialAd.show(ads.activity);
                            return;
                        }
                        ads.prepareIntertitialAd();
                        interstitialOpenStatus = false;
                    }
                });
            }

        }.start();
    }

}
