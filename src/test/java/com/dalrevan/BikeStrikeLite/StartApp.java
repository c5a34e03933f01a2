package com.dalrevan.BikeStrikeLite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: builds the launcher activity, lets the game loop run
 * some frames, prints the state and writes the view's frame to target/frame.png.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartApp {
    @Test
    public void start() throws Exception {
        // setup() runs the activity through create, start and resume.
        BikeStrikeLite activity = Robolectric.buildActivity(BikeStrikeLite.class).setup().get();
        ViewGroup layout = activity.findViewById(R.id.game_layout);
        GameView game = null;
        for (int i = 0; i < layout.getChildCount(); ++i) {
            if (layout.getChildAt(i) instanceof GameView) {
                game = (GameView) layout.getChildAt(i);
            }
        }
        // idle() runs the main looper's queued tasks, and the sleep gives the loop thread time. 40
        // rounds is about 2 seconds.
        for (int i = 0; i < 40; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("state=" + game.state + " frames=" + game.stage.tickCount);
        // A view that was never laid out has width 0, and createBitmap throws on that.
        Bitmap shot = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
        game.draw(new android.graphics.Canvas(shot));
        // The target folder must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/frame.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("frame written to target/frame.png");
        game.release();
    }
}
