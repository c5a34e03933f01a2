/*
 * Builds the game around one view: the constructor wires the shared statics (scene, resource
 * loader, script player, string tables, ad manager), registers a full-screen throttle area, sets
 * the bike's physics, starts the first race and only then starts the loop thread. updateGame
 * advances one tick of riding, and renderGame draws the road, bike and transition into the
 * off-screen frame bitmap. onDraw copies that bitmap to the view under the same lock, so it never
 * copies a half-drawn frame. The state field gates riding: pause and handleBack drop it to 0,
 * setState swaps the pause ads as it changes, and release stops the loop through the static
 * stopped flag.
 */
package com.dalrevan.BikeStrikeLite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.render.Bounds;
import app.render.Graphics;
import app.render.Scene;
import app.render.Throttle;

/** The game's view: joins the game's parts, runs the game loop and shows its frames. */
public final class GameView extends View {
    static Context context;
    static Scene scene;
    /**
     * Set by release; volatile so a thread other than the caller sees the change at once.
     */
    static volatile boolean stopped = false;
    static AdManager adManager;
    static GameLogic gameLogic;
    /**
     * Length of one lap; the tests shorten it to 150 for a quick race.
     */
    static int lapDistance = 1000;
    static int[] lapSpeeds = new int[3];
    static int lapRecorded;
    static int lapRecordTimer;

    Activity activity;
    // 0 paused (until the activity resumes), 2 riding, 3 exiting
    volatile int state = 0;
    /**
     * Swipe tracking filled by handleTouch: touchReleaseX stays 0 until a release, lastTouchX and
     * touchDeltaX follow moves, and touchStartX and touchDownX hold where the last press began.
     */
    int touchReleaseX;
    int lastTouchX;
    int touchDeltaX;
    int touchStartX;
    int touchDownX;
    float volume;
    /**
     * Fixed game-resolution frame; renderGame writes it and onDraw reads it, both synchronized on
     * this bitmap.
     */
    final Bitmap frame = Bitmap.createBitmap(Graphics.screenWidth, Graphics.screenHeight, Bitmap.Config.ARGB_8888);
    final Graphics graphics = new Graphics(this.frame);
    final Stage stage = new Stage();
    final TransitionEffect transition = new TransitionEffect();
    /**
     * Destination on the view, set in onSizeChanged and inset by the letterbox band.
     */
    private final Rect screen = new Rect();
    private final GameLoopThread loop;

    GameView(Context ctx) {
        super(ctx);
        // These statics take this view's context and scene, so the most recently built view's
        // values are the ones in use.
        context = ctx;
        this.activity = (Activity) ctx;
        scene = new Scene();
        Scene.context = ctx;
        Throttle.setContext(ctx);
        Throttle.detectLocale();
        // Under the launcher activity the manager it already owns is reused; under any other host,
        // such as the older shell, a fresh one is made.
        adManager = ctx instanceof BikeStrikeLite ? ((BikeStrikeLite) ctx).ads : new AdManager();
        gameLogic = new GameLogic(this);
        Bounds throttle = new Bounds();
        throttle.width = Graphics.screenWidth;
        throttle.height = Graphics.screenHeight;
        // Same flags as the button in the scene tests, with key index throttleKey, so holding
        // anywhere on screen counts that key.
        throttle.flags = 0x80000000;
        throttle.index = Constants.throttleKey;
        scene.addBounds(throttle);
        ResourceLoader.dataReader = scene;
        // One Graphics instance is shared by the loader, the transition and the stage, all drawing
        // into the frame bitmap.
        ResourceLoader.painter = TransitionEffect.canvas = Stage.engine = this.graphics;
        // One Throttle serves as both the loader's settings and the script player's language
        // configuration, and must be set before updateLanguage runs.
        ResourceLoader.settings = ScriptPlayer.languageConfig = new Throttle();
        ResourceLoader.updateLanguage();
        TransitionEffect.images = new ResourceLoader();
        ScriptPlayer.scriptData = scene.loadAsset("script.bin");
        ResourceTables tables = new ResourceTables();
        tables.owner = new ScriptPlayer();
        tables.loadStrings();
        // friction past a lean of 100
        ResourceTables.frictionTable = new int[8];
        // Only index 7 holds a value, 6; every other entry stays 0 and adds no friction.
        ResourceTables.frictionTable[7] = 6;
        this.stage.stateA = new ScriptState();
        this.stage.friction = 1;
        this.stage.acceleration = 3;
        this.stage.maxSpeed = 70;
        // The bike sits a third of the way across and three quarters of the way down.
        this.stage.bikeX = Graphics.screenWidth / 3;
        this.stage.bikeY = Graphics.screenHeight * 3 / 4;
        // The stage is reset and the opening fade set before the loop starts, so its first tick
        // sees a fresh race.
        newRace();
        stopped = false;
        this.loop = new GameLoopThread(this);
        this.loop.start();
    }

    /** Pausing shows the medium rectangle over the game; riding again hides it, with the banner back. */
    void setState(int newState) {
        // Ads change only on a real transition: 2 to 0 shows the rectangle and 0 to 2 refreshes
        // it, while the exit state 3 or a repeated state touches no ads.
        if (newState == 0 && this.state == 2) {
            adManager.displayRectAd2();
        } else if (newState == 2 && this.state == 0) {
            adManager.refreshRectAd2();
        }
        this.state = newState;
    }

    /** Starts a race of three laps, fading in from the fade image. */
    void newRace() {
        Stage s = this.stage;
        // Clears the timer, lap index, speeds and zOffset, and with it the finish bit 65536;
        // tickCount is not reset and keeps counting across races.
        s.timer = s.stageIndex = s.zOffset = s.currentSpeed = s.speedOffset = 0;
        // record each lap's speed
        s.cooldown = 1;
        lapRecorded = 0;
        this.transition.setMode(17);
    }

    void updateGame() {
        Stage s = this.stage;
        s.tickCount++;
        // Read before stepScript, so on the tick when the finish bit first appears this tick still
        // reaches the end block below.
        boolean finished = (s.zOffset & 65536) != 0;
        // A finished race waits until transition.update returns true, then starts over without
        // stepping the script.
        if (this.transition.update() && finished) {
            newRace();
            return;
        }
        ScriptPlayer.stepScript(s.stateA);
        if (finished) {
            return;
        }
        // tilting leans the bike; holding the screen speeds it up
        int lean = (int) (BikeStrikeLite.tiltY * 2);
        if (lean > 0) {
            s.addSpeed(lean);
        } else if (lean < 0) {
            s.reduceSpeed(-lean);
        }
        // Bands of speedOffset: below -40 is lane 1, above 40 is lane 2, otherwise 0; a
        // speedOffset of 140 gives lane 2, and setLane runs only when the lane changes.
        int lane = s.speedOffset < -40 ? 1 : s.speedOffset > 40 ? 2 : 0;
        if (lane != s.laneIndex) {
            s.setLane(lane);
        }
        // While the throttle is held, speed rises by 3 + 1 = 4 per tick before applyFriction,
        // never past 70.
        if (scene.hasLowCount(Constants.throttleKey)) {
            s.currentSpeed = Math.min(s.currentSpeed + s.acceleration + s.friction, s.maxSpeed);
        }
        s.applyFriction();
        // A shown lap record is cleared once lapRecordTimer passes 40.
        if (lapRecorded != 0 && ++lapRecordTimer > 40) {
            lapRecorded = 0;
        }
        // Reached only when the bit was clear at the start of this tick, so the end fade and the
        // interstitial are requested once per race.
        if ((s.zOffset & 65536) != 0) {
            this.transition.setMode(16);
            adManager.displayIntertitialAd();
        }
    }

    void renderGame() {
        synchronized (this.frame) {
            int w = Graphics.screenWidth;
            int h = Graphics.screenHeight;
            // Two copies of the road tile the width: with w 480 and timer 500, scroll is 20 and
            // the copies land at x -20 and 460.
            int scroll = this.stage.timer % w;
            ResourceLoader.drawImage(Constants.roadImageId, 0, 0, w, h, -scroll, 0, 0, 0);
            ResourceLoader.drawImage(Constants.roadImageId, 0, 0, w, h, w - scroll, 0, 0, 0);
            ResourceLoader.drawSpriteFrame(Constants.bikeSpriteId, this.stage.stateA.frame, this.stage.bikeX, this.stage.bikeY, 0, 0);
            this.transition.render();
        }
        // postInvalidate may be called off the UI thread; it runs after the lock is released.
        postInvalidate();
    }

    /** Back: pauses and asks whether to exit. */
    void handleBack() {
        // Pauses first so the game is at 0 while the dialog is up; the dialog itself is built on
        // the UI thread.
        setState(0);
        this.activity.runOnUiThread(new ExitDialogRunnable(this));
    }

    /** Stops the game loop. */
    void release() {
        stopped = true;
        // Waits at most one second for the loop thread; an interrupt only ends the wait early.
        try {
            this.loop.join(1000);
        } catch (InterruptedException ignored) {
        }
    }

    void setVolume(int volume) {
        this.volume = volume;
    }

    /** Keys of the older shell: back is the game's; the rest go to the framework. */
    boolean handleKeyDown(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        handleBack();
        return true;
    }

    void pause(int pausedState) {
        Graphics.paused = true;
        // Only a riding game changes state, so an exiting state 3 is not overwritten;
        // Graphics.paused is set whatever the state.
        if (this.state == 2) {
            setState(pausedState);
        }
    }

    void resume() {
        // Clears only the flag; riding restarts through GameLogic.resume, which moves state 0 back
        // to 2.
        Graphics.paused = false;
    }

    final void handleTouch(MotionEvent event) {
        int numPointers = event.getPointerCount();
        int action = event.getAction();
        // Index of the pointer behind a POINTER_DOWN or POINTER_UP; the action is compared without
        // it from here on.
        int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        action &= MotionEvent.ACTION_MASK;
        // Every pointer in the event is passed to the scene, so touchCount matches the number of
        // pointers.
        scene.touchCount = numPointers;

        for (int i = 0; i < numPointers; ++i) {
            float eventX;
            float eventY;
            if (numPointers == 1) {
                eventX = event.getX();
                eventY = event.getY();
            } else {
                eventX = event.getX(i);
                eventY = event.getY(i);
            }

            // Removes the letterbox band, then scales view pixels to game pixels.
            eventY -= Graphics.offsetY;
            int x = (int) (eventX * Graphics.scaleX);
            int y = (int) (eventY * Graphics.scaleY);

            // A failure for one pointer is dropped, and the loop goes on to the next pointer.
            try {
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                    // Only the pointer that went down is reset and marked 1; the other pointers
                    // keep their state.
                    if (i == actionIndex) {
                        this.touchReleaseX = 0;
                        this.lastTouchX = 0;
                        this.touchDeltaX = 0;
                        this.touchStartX = x;
                        this.touchDownX = x;
                        scene.setTouch(i, x, y, 1);
                    }
                }

                // A move refreshes every pointer with state 1.
                if (action == MotionEvent.ACTION_MOVE) {
                    this.touchDeltaX = x - this.lastTouchX;
                    this.lastTouchX = x;
                    scene.setTouch(i, x, y, 1);
                }

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    if (i == actionIndex) {
                        // Plus one keeps 0 meaning no release, even for a release at x 0.
                        this.touchReleaseX = x + 1;
                        scene.setTouch(i, x, y, 2);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: game width 480 on a view 960 wide gives scale 0.5, so game height 320 needs 640
        // view pixels; on a view 800 high, offsetY is 80 and the screen is 0,80 to 960,720.
        Graphics.scaleX = Graphics.scaleY = (float) Graphics.screenWidth / w;
        Graphics.offsetY = (h - (int) (Graphics.screenHeight / Graphics.scaleY)) / 2;
        this.screen.set(0, Graphics.offsetY, w, h - Graphics.offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this.frame) {
            // Scales the fixed-size frame into the letterboxed screen rectangle.
            canvas.drawBitmap(this.frame, null, this.screen, null);
        }
    }
}
