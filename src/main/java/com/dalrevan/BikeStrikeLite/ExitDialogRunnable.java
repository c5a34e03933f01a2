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
        String string;
        String string2;
        String string3;
        String string4;
        if (Throttle.localeFlag == 0) {
            string3 = "EXIT GAME";
            string4 = "Do you want to exit?";
            string = "Yes";
            string2 = "No";
        } else {
            string3 = "\u96e2\u958b\u904a\u6232";
            string4 = "\u662f\u5426\u78ba\u5b9a\u96e2\u958b\u904a\u6232 ?";
            string = "\u662f";
            string2 = "\u5426";
        }
        new AlertDialog.Builder(GameView.context).setTitle(string3).setMessage(string4).setPositiveButton(string, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                GameView.adManager.hideAdBanner();
                ExitDialogRunnable.this.game.setState(3);
                ExitDialogRunnable.this.game.activity.finish();
                return;
            }
        }).setNegativeButton(string2, new DialogInterface.OnClickListener(){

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
