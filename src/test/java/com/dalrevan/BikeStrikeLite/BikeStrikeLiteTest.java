/*
 * Covers start, pause and resume, and the exit dialog of BikeStrikeLite, and holds the helpers the
 * other activity tests import: launch, gameIn, finish, settleAds, waitFor and pauseAndResume. The
 * app keeps its state in statics that outlive a test in the same JVM, so launch resets the ones
 * these tests touch before building the activity, and finish stops the loop thread afterwards.
 * waitFor drains the main looper while it polls, which lets posted UI work and ad callbacks run
 * inside a test.
 */
package com.dalrevan.BikeStrikeLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, pause/resume and the exit dialog, through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class BikeStrikeLiteTest {
    private ActivityController<BikeStrikeLite> controller;
    private BikeStrikeLite activity;
    private GameView game;

    @Before
    public void start() {
        controller = launch(BikeStrikeLite.class);
        activity = controller.get();
        game = gameIn(activity.findViewById(R.id.game_layout));
    }

    /** Starts an activity as in a new process: the app's statics as they start. */
    static <T extends android.app.Activity> ActivityController<T> launch(Class<T> activityClass) {
        // Loading flags, tilt, the paused flag and lap length may be left over from an earlier
        // test.
        AdManager.bBannerLoading = AdManager.rectLoading = AdManager.bInterstitialLoading = false;
        BikeStrikeLite.tiltY = 0;
        app.render.Graphics.paused = false;
        GameView.lapDistance = 1000;
        // setup runs create, start and resume, so the game is already riding when this returns.
        return Robolectric.buildActivity(activityClass).setup();
    }

    /**
     * First GameView child of layout, or null when there is none.
     */
    static GameView gameIn(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); ++i) {
            if (layout.getChildAt(i) instanceof GameView) {
                return (GameView) layout.getChildAt(i);
            }
        }
        return null;
    }

    @After
    public void stop() throws Exception {
        finish(game);
    }

    /** Lets the ad loads in flight end (their threads wait on each other), then stops the loop. */
    static void finish(GameView game) throws Exception {
        settleAds();
        game.release();
    }

    static void settleAds() throws Exception {
        AdManager ads = GameView.adManager;
        // Every ad out of state 1 and no static loading flag left set.
        waitFor(() -> ads.bannerState != 1 && ads.rectState != 1 && ads.interstitialState != 1
                && !AdManager.bBannerLoading && !AdManager.rectLoading && !AdManager.bInterstitialLoading);
    }

    /** Polls cond for up to ten seconds, running the main looper meanwhile. */
    static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        // 1000 rounds of 10 ms give about ten seconds; the condition is checked once more, so a
        // late success still counts.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return cond.getAsBoolean();
    }

    @Test
    public void startRunsTheGameLoop() throws Exception {
        assertNotNull(game);
        // The game is riding straight after launch, and its tick count must advance.
        assertEquals(2, game.state);
        int start = game.stage.tickCount;
        assertTrue(waitFor(() -> game.stage.tickCount > start + 2));
    }

    @Test
    public void pauseStopsFramesAndResumeRestartsThem() throws Exception {
        pauseAndResume(controller, game);
    }

    static void pauseAndResume(ActivityController<?> controller, GameView game) throws Exception {
        controller.pause();
        assertEquals(0, game.state);
        // The first sleep lets a tick already under way finish; after it the tick count must hold
        // still for 200 ms.
        Thread.sleep(120);
        int paused = game.stage.tickCount;
        Thread.sleep(200);
        assertEquals(paused, game.stage.tickCount);
        controller.resume();
        assertEquals(2, game.state);
        // Resuming returns the game to 2, and ticks advance again.
        assertTrue(waitFor(() -> game.stage.tickCount > paused));
    }

    private AlertDialog back() {
        // Back goes through the dispatcher to handleBack, which pauses to 0 and posts the exit
        // dialog.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, game.state);
        return dialog;
    }

    @Test
    public void backAsksInEnglishAndYesExits() throws Exception {
        AlertDialog dialog = back();
        assertEquals("EXIT GAME", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
        // Yes sets 3 and finishes the activity; destroying it then stops the loop.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, game.state);
        assertTrue(activity.isFinishing());
        settleAds();
        controller.pause().stop().destroy();
        assertTrue(GameView.stopped);
    }

    /**
     * Under the Taiwan locale the title and yes button come out in Chinese.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void backAsksInChineseUnderTaiwanLocale() {
        AlertDialog dialog = back();
        assertEquals("\u96e2\u958b\u904a\u6232", shadowOf(dialog).getTitle().toString());
        assertEquals("\u662f", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void noOrCancelGoesBackToRiding() {
        // Both the no button and cancelling the dialog return the game to 2.
        back().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.state);
        back().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.state);
    }
}
