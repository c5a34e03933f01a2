/*
 * Shows the exit confirmation dialog, using English text when Throttle.localeFlag is 0 and the
 * other locale's strings otherwise. It must run on the UI thread because it builds the dialog on
 * GameView.context. Confirming hides the banner, sets game state 3 and finishes the activity.
 * Declining or cancelling sets state 2, the only state in which GameLoopThread updates and
 * renders.
 */
package com.dalrevan.BikeStrikeLite;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.render.Throttle;

final class ExitDialogRunnable implements Runnable {
    final GameView game;

    ExitDialogRunnable(GameView gameScreen) {
        this.game = gameScreen;
    }

    @Override
    public void run() {
        String yes;
        String no;
        String title;
        String message;
        if (Throttle.localeFlag == 0) {
            title = "EXIT GAME";
            message = "Do you want to exit?";
            yes = "Yes";
            no = "No";
        } else {
            title = "\u96e2\u958b\u904a\u6232";
            message = "\u662f\u5426\u78ba\u5b9a\u96e2\u958b\u904a\u6232 ?";
            yes = "\u662f";
            no = "\u5426";
        }
        new AlertDialog.Builder(GameView.context).setTitle(title).setMessage(message).setPositiveButton(yes, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                // The banner change goes through AdManager, which posts it to the UI thread before
                // the activity finishes.
                GameView.adManager.hideAdBanner();
                ExitDialogRunnable.this.game.setState(3);
                ExitDialogRunnable.this.game.activity.finish();
            }
        }).setNegativeButton(no, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                ExitDialogRunnable.this.game.setState(2);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ExitDialogRunnable.this.game.setState(2);
            }
        }).show();
    }

}
