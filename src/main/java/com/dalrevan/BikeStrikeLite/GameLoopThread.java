/*
 * Runs frames at most once every 50 ms until GameView.stopped becomes true. Each pass ticks
 * Throttle, then updates, renders and advances the scene only while graphics are not paused and
 * the game is in state 2.
 */
package com.dalrevan.BikeStrikeLite;

import app.render.Graphics;
import app.render.Scene;
import app.render.Throttle;

/** Game loop thread. */
final class GameLoopThread extends Thread {
    final GameView game;

    GameLoopThread(GameView gameScreen) {
        super();
        this.game = gameScreen;
    }

    @Override
    public void run() {
        System.out.println("thread run:" + GameView.stopped);
        while (!GameView.stopped) {
            long time = System.currentTimeMillis();
            Throttle.tick();
            if (!Graphics.paused && this.game.state == 2) {
                Scene scene = GameView.scene;
                this.game.updateGame();
                this.game.renderGame();
                scene.update();
            }
            // Keep each frame at least 50 ms long.
            if ((time = System.currentTimeMillis() - time) >= 50) continue;
            try {
                // For example, a 20 ms frame sleeps 30 ms; an interrupted sleep is ignored and the
                // loop goes on.
                Thread.sleep(50 - time);
                continue;
            }
            catch (Exception exception) {}
        }
    }
}
