/*
 * Runs the older shell BikeStrike, which puts the game view in its ad layout, through its whole
 * life in one test, and checks that CheckLicense shows an error and opens nothing. The shell test
 * goes through its static ad view, key handling, exit dialog, pause and resume, touch input and
 * teardown in that order. finish sits in a finally block, so the loop thread stops even when an
 * assertion fails.
 */
package com.dalrevan.BikeStrikeLite;

import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.finish;
import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.gameIn;
import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.launch;
import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older shell BikeStrike, started directly, and the licence launcher CheckLicense. */
@RunWith(RobolectricTestRunner.class)
public class BikeStrikeTest {
    @Test
    public void theOlderShellRunsTheGame() throws Exception {
        ActivityController<BikeStrike> controller = launch(BikeStrike.class);
        BikeStrike activity = controller.get();
        GameView game = gameIn(activity.findViewById(R.id.ad_layout));
        assertNotNull(game);
        try {
            int start = game.stage.tickCount;
            assertTrue(waitFor(() -> game.stage.tickCount > start + 2));

            // showAd makes the static ad view visible; hideAd makes it gone and also disables it.
            BikeStrike.showAd();
            assertEquals(View.VISIBLE, BikeStrike.adView.getVisibility());
            BikeStrike.hideAd();
            assertEquals(View.GONE, BikeStrike.adView.getVisibility());
            assertFalse(BikeStrike.adView.isEnabled());

            // Only back is consumed: it pauses to 0 and opens the exit dialog, and cancelling the
            // dialog returns to riding.
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(0, game.state);
            dialog.cancel();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(2, game.state);

            BikeStrikeLiteTest.pauseAndResume(controller, game);

            // A press at the centre is stored as touch 0 with state 1; waitFor gives the running
            // loop time to count the throttle key.
            activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, game.getWidth() / 2f, game.getHeight() / 2f, 0));
            assertEquals(1, GameView.scene.touchCount);
            assertEquals(1, GameView.scene.touches[0].flags);
            assertTrue(waitFor(() -> GameView.scene.hasLowCount(Constants.throttleKey)));

            // Destroying the activity stops the loop and clears BikeStrike.instance.
            controller.pause().stop().destroy();
            assertTrue(GameView.stopped);
            assertNull(BikeStrike.instance);
        } finally {
            finish(game);
        }
    }

    @Test
    public void theLicenceCheckRefusesAndStartsNothing() {
        // Launching shows the error dialog, starts no other activity and does not finish.
        CheckLicense activity = launch(CheckLicense.class).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("The licence could not be loaded.", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
