package com.dalrevan.BikeStrikeLite;

/** Game state of the older shell {@link BikeStrike}. */
public final class GameLogic {
    public static String state = "";
    final GameView view;

    GameLogic(GameView view) {
        this.view = view;
    }

    /** Goes back to riding after a pause. */
    public void resume() {
        if (this.view.state == 0) {
            this.view.setState(2);
        }
    }
}
