/*
 * Exercises the ride end to end through the launched BikeStrikeLite with its loop running:
 * throttle and tilt, a full three-lap race, the drawn frame, and the string table under two
 * locales. Input arrives as real MotionEvents and accelerometer events. Results are read with
 * waitFor from the stage, the transition and the static lap fields, because the loop thread
 * changes them.
 */
package com.dalrevan.BikeStrikeLite;

import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.gameIn;
import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.launch;
import static com.dalrevan.BikeStrikeLite.BikeStrikeLiteTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.render.Graphics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The ride, through the launcher activity and its running game loop. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
    private BikeStrikeLite activity;
    private GameView game;

    private void start() {
        activity = launch(BikeStrikeLite.class).get();
        game = gameIn(activity.findViewById(R.id.game_layout));
    }

    @After
    public void stop() throws Exception {
        BikeStrikeLiteTest.finish(game);
    }

    private void touch(int action) {
        // Centre of the view, inside the full-screen throttle bounds.
        activity.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, game.getWidth() / 2f, game.getHeight() / 2f, 0));
    }

    @Test
    public void touchSpeedsTheBikeUpAndTiltLeansIt() throws Exception {
        start();
        touch(MotionEvent.ACTION_DOWN);
        // No tilt has been sent, and launch zeroed tiltY, so the lean stays 0.
        assertTrue(waitFor(() -> game.stage.currentSpeed > 20));
        assertEquals(0, game.stage.speedOffset);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A y value of 5 is what leans the bike right here.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, 5, 0}).build());
        // leaning right: the bike's animation turns to lane 2; past a lean of 100 it brakes
        assertTrue(waitFor(() -> game.stage.speedOffset == 140 && game.stage.stateA.pos == 2));
        assertTrue(waitFor(() -> game.stage.currentSpeed == 0));
        touch(MotionEvent.ACTION_UP);
    }

    @Test
    public void aRaceRunsThreeLapsToTheFinish() throws Exception {
        start();
        GameView.lapDistance = 150;
        touch(MotionEvent.ACTION_DOWN);
        // Laps of 150 are short; the first lap is recorded with a speed within 10 of the current
        // one.
        assertTrue(waitFor(() -> GameView.lapRecorded == 1 && game.stage.stageIndex == 1));
        assertEquals(game.stage.currentSpeed, GameView.lapSpeeds[0], 10);
        // The finish bit means three laps are done and updateGame has started the end fade, mode
        // 16.
        assertTrue(waitFor(() -> (game.stage.zOffset & 65536) != 0));
        assertEquals(3, game.stage.stageIndex);
        assertTrue(GameView.lapSpeeds[2] > 0);
        assertEquals(16, game.transition.mode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void framesAreDrawnFromTheAssets() throws Exception {
        start();
        // the start's fade from the fade image is over
        assertTrue(waitFor(() -> game.transition.mode == 10 && game.stage.tickCount > 8));
        // Lets at least one more frame be drawn before reading it under the frame's lock.
        Thread.sleep(100);
        synchronized (game.frame) {
            // Just above the bike's anchor is white; the top-left corner is road, grey at about
            // 0x60 within 8.
            assertEquals(Color.WHITE, game.frame.getPixel(game.stage.bikeX, game.stage.bikeY - 10));
            int road = game.frame.getPixel(10, 10);
            assertEquals(0x60, Color.red(road), 8);
            assertEquals(0x60, Color.green(road), 8);
        }
        // Matches onSizeChanged: game width over view width.
        assertEquals(Graphics.screenWidth / (float) game.getWidth(), Graphics.scaleX, 0.001);
    }

    @Test
    public void englishStringsLoad() {
        start();
        // The English table loads in this order.
        assertArrayEquals(new String[] {"LAP", "SPEED", "BEST", "FINISH"}, ResourceTables.stringTable);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseStringsLoadUnderTaiwanLocale() {
        start();
        // Under zh-TW the first and last entries are the Chinese strings.
        assertEquals("\u5708\u6578", ResourceTables.stringTable[0]);
        assertEquals("\u5b8c\u6210", ResourceTables.stringTable[3]);
    }
}
