/*
 * The single game activity. onCreate sets up a fullscreen, landscape, always-on window, measures
 * the screen, builds a GameView inside the layout's game container, routes back presses and ads to
 * it, and starts accelerometer updates. The statics instance, audioManager and tiltY are shared
 * with other classes; AccelerometerListener writes tiltY. The lifecycle callbacks keep game state,
 * ad views and sensor registration in step: pause moves a game in state 2 to state 0 and resume
 * moves it back, and destroy releases the game and ads before ending the process.
 */
package com.dalrevan.BikeStrikeLite;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.file.SFclass;

public class BikeStrikeLite extends AppCompatActivity {
    private RelativeLayout gameLayout = null;
    public AdManager ads = new AdManager();
    public int screenWidth = 0;
    public int screenHeight = 0;
    final SensorEventListener accelListener = new AccelerometerListener();
    private GameView game;
    public static BikeStrikeLite instance;
    public static AudioManager audioManager;
    public static float tiltY;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        SFclass.init(this, "data.zip", 0);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        instance = this;
        Window window = getWindow();
        // requestWindowFeature must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        instance.getWindow().getDecorView().setSystemUiVisibility(5894);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        DisplayMetrics realMetrics = new DisplayMetrics();
        Point size;

        // getRealMetrics is looked up and invoked by reflection. If either step throws, the size
        // falls back to the getMetrics values read above.
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            displayClass.getMethod("getRealMetrics", DisplayMetrics.class).invoke(
                    display, realMetrics);
            size = new Point(realMetrics.widthPixels, realMetrics.heightPixels);
        } catch (Exception e) {
            size = new Point(metrics.widthPixels, metrics.heightPixels);
        }

        this.screenWidth = size.x;
        this.screenHeight = size.y;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The GameView is built first and added to game_layout only after setContentView.
        // findViewById would find nothing before the layout is inflated.
        this.game = new GameView(this);
        setContentView(R.layout.main);
        this.gameLayout = findViewById(R.id.game_layout);
        this.gameLayout.addView(this.game);
        // The callback is created enabled, so back presses go to the game instead of the default
        // back behaviour. The null check covers a game that is not yet set.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {

            @Override
            public final void handleOnBackPressed() {
                if (BikeStrikeLite.this.game != null) {
                    BikeStrikeLite.this.game.handleBack();
                }
            }

        };

        this.getOnBackPressedDispatcher().addCallback(this, backCallback);
        // Ads are set up after the game view is in the layout, and they receive the same layout
        // container.
        this.ads.setUpAd(this.game, this, this.gameLayout);
        SensorManager mgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mgr.registerListener(this.accelListener, mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDestroy() {
        // Cleanup must finish before Process.killProcess, which ends this app's own process. Ad
        // errors are swallowed so that the process kill is still reached.
        if (this.game != null) {
            this.game.release();
        }

        if (this.ads != null) {
            try {
                if (this.ads.bannerAd != null) {
                    this.ads.bannerAd.destroy();
                }

                if (this.ads.rectAd != null) {
                    this.ads.rectAd.destroy();
                }
            } catch (Exception ignored) {
            }
        }

        Process.killProcess(Process.myPid());
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Only a game in state 2 moves to 0 here, and onResume only moves 0 back to 2. A game in
        // any other state keeps it across the pause.
        if (this.game != null && this.game.state == 2) {
            this.game.setState(0);
        }

        // Ads are paused and the accelerometer listener is unregistered, so tilt updates stop
        // while the activity is in the background.
        if (this.ads != null) {
            try {
                if (this.ads.bannerAd != null) {
                    this.ads.bannerAd.pause();
                }

                if (this.ads.rectAd != null) {
                    this.ads.rectAd.pause();
                }
            } catch (Exception ignored) {
            }
        }

        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this.accelListener);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // super.onResume runs first, the reverse of onPause, which calls super last.
        super.onResume();
        if (this.game != null && this.game.state == 0) {
            this.game.setState(2);
        }

        if (this.ads != null) {
            try {
                if (this.ads.bannerAd != null) {
                    this.ads.bannerAd.resume();
                }

                if (this.ads.rectAd != null) {
                    this.ads.rectAd.resume();
                }
            } catch (Exception ignored) {
            }
        }

        SensorManager mgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mgr.registerListener(this.accelListener, mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the game and is reported as handled. This relies on game having been
        // set in onCreate.
        this.game.handleTouch(event);
        return true;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplies the same system UI visibility value used in onCreate each time the window
            // regains focus.
            instance.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

    }

}
