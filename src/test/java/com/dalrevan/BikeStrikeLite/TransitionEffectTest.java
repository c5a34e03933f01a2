/*
 * Runs each listed TransitionEffect mode through render and update for up to 200 frames, and fails
 * with the mode's number if update never returns true.
 */
package com.dalrevan.BikeStrikeLite;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.render.Graphics;
import app.render.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every transition mode reaches its end. */
@RunWith(RobolectricTestRunner.class)
public class TransitionEffectTest {
    @Test
    public void eachModeReachesItsEnd() {
        Scene.context = RuntimeEnvironment.getApplication();
        ResourceLoader.dataReader = new Scene();
        ResourceLoader.updateLanguage();
        // The static canvas that every effect draws on is a screen-sized bitmap.
        TransitionEffect.canvas = new Graphics(Bitmap.createBitmap(Graphics.screenWidth, Graphics.screenHeight, Bitmap.Config.ARGB_8888));
        // Modes 9 to 11 are not in the list.
        for (int mode : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 12, 13, 14, 15, 16, 17}) {
            TransitionEffect t = new TransitionEffect();
            t.setMode(mode);
            boolean ended = false;
            // The 200-frame cap stops a mode that never ends from hanging the test; render comes
            // before update on each frame.
            for (int frame = 0; frame < 200 && !ended; ++frame) {
                t.render();
                ended = t.update();
            }
            assertTrue("mode " + mode, ended);
        }
    }
}
