/*
 * Drives the AdMob banner, medium rectangle and interstitial through the launched BikeStrikeLite
 * and its AdManager, using the shared helpers of BikeStrikeLiteTest. The states read here are 1
 * while a load is in flight, 2 when loaded and 3 after a failed load. Each test calls start
 * itself, so a test can make loads fail before launching. stop restores successful loads and lets
 * loads in flight end before the loop stops.
 */
package com.dalrevan.BikeStrikeLite;

import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.finish;
import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.gameIn;
import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.launch;
import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** AdMob banner, medium rectangle and interstitial, through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<BikeStrikeLite> controller;
    private GameView game;
    private AdManager ads;

    private void start() {
        controller = launch(BikeStrikeLite.class);
        game = gameIn(controller.get().findViewById(R.id.game_layout));
        ads = controller.get().ads;
    }

    @After
    public void stop() throws Exception {
        MobileAds.setLoadsFail(false);
        finish(game);
    }

    @Test
    public void bannerShowsWhileRidingAndHidesOnExit() throws Exception {
        start();
        // The banner shows once loaded; answering yes to the exit dialog hides it and leaves the
        // game at 3.
        assertTrue(waitFor(() -> ads.bannerState == 2 && ads.bannerAd.getVisibility() == View.VISIBLE));
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> ads.bannerAd.getVisibility() == View.GONE));
        assertEquals(3, game.state);
    }

    @Test
    public void pauseShowsTheRectangleResumeHidesItAndReloadsItAfterThreeSeconds() throws Exception {
        start();
        // Waits until both ads are loaded; the rectangle stays hidden while riding.
        assertTrue(waitFor(() -> ads.rectState == 2 && ads.bannerAd.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, ads.rectAd.getVisibility());
        // Pausing moves from 2 to 0, which swaps the banner for the rectangle; resuming swaps them
        // back.
        controller.pause();
        assertTrue(waitFor(() -> ads.rectAd.getVisibility() == View.VISIBLE && ads.bannerAd.getVisibility() == View.GONE));
        controller.resume();
        assertTrue(waitFor(() -> ads.rectAd.getVisibility() == View.GONE && ads.bannerAd.getVisibility() == View.VISIBLE));
        // shown only briefly: kept
        assertEquals(1, ads.rectHideCount);
        controller.pause();
        assertTrue(waitFor(() -> ads.rectAd.getVisibility() == View.VISIBLE));
        // Keeps the second showing on for over three seconds, so the total passes the reload
        // threshold.
        Thread.sleep(3100);
        controller.resume();
        // shown over 3 s in all: reloaded
        assertTrue(waitFor(() -> ads.rectHideCount == 0 && ads.rectState == 2 && !AdManager.rectLoading));
        assertEquals(View.GONE, ads.rectAd.getVisibility());
    }

    @Test
    public void interstitialAtTheRaceEndPausesTheGameUntilDismissed() throws Exception {
        start();
        assertTrue(waitFor(() -> ads.interstitialState == 2));
        // Laps of 150 end the race within seconds; a press at the view centre, action 0 being
        // ACTION_DOWN, holds the full-screen throttle.
        GameView.lapDistance = 150;
        controller.get().onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, game.getWidth() / 2f, game.getHeight() / 2f, 0));
        // At the finish the interstitial shows and the game waits at 0.
        assertTrue(waitFor(() -> AdManager.isInterstitialShowing() && game.state == 0));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        // Dismissing the ad returns the game to riding and loads the next interstitial.
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.state);
        assertTrue(waitFor(() -> ads.interstitialState == 2 && ads.mInterstitialAd != null));
        // a new race
        assertTrue(waitFor(() -> game.stage.stageIndex == 0));
    }

    @Test
    public void aFailedBannerStaysHidden() throws Exception {
        MobileAds.setLoadsFail(true);
        start();
        // The banner load failed; pausing and resuming must not show it.
        assertTrue(waitFor(() -> ads.bannerState == 3));
        controller.pause();
        controller.resume();
        // Gives posted visibility changes time to arrive before the looper is drained.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ads.bannerAd.getVisibility());
        assertEquals(3, ads.bannerState);
    }
}
