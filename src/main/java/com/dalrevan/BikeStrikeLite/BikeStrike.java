/*
 * Runs the game as a full-screen, landscape, screen-on activity: it builds the GameView, nests it
 * in a layout with a banner ad that starts hidden, and forwards touch, key and lifecycle events to
 * the view. The instance, audio manager and ad objects sit in static fields so other code can
 * reach them, which is how showAd and hideAd toggle the banner. Destroying the activity releases
 * the view and kills the process.
 */
package com.dalrevan.BikeStrikeLite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class  BikeStrike extends Activity  {
    public GameLogic game;
                
    private GameView gameView;    
    private static String spKey="SpExSangoSP";
    
	public static AudioManager audioManager;
    
    public static AdRequest adRequest;
    public static AdView adView;
    public static BikeStrike instance=null;
    /**
     * Relies on adView and adRequest having been assigned in onCreate; called before that, adView
     * is still null. A fresh ad is loaded each time the banner is shown.
     */
    public static void showAd(){
		adView.setEnabled(true);
	    adView.loadAd(adRequest);    
	    adView.setVisibility(View.VISIBLE);
    }
	public static void hideAd(){
		adView.setVisibility(View.GONE);
		adView.setEnabled(false);
	}
    public final void startIntent(Intent intent){
    	startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {  
            	   super.onCreate(savedInstanceState); 
       System.out.println("init activity");
       final Window win = getWindow();                  
       // The title feature must be requested before any content view is set, which happens further
       // down.
       requestWindowFeature(Window.FEATURE_NO_TITLE);

       win.setFlags(
       WindowManager.LayoutParams.FLAG_FULLSCREEN,    
       WindowManager.LayoutParams.FLAG_FULLSCREEN);                  
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);                  
       
       instance = this;
       
       System.out.println("bf aud:" +audioManager); 
       audioManager = (AudioManager)  getSystemService(Context.AUDIO_SERVICE);                  
       this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
       
       gameView = new GameView(this);             
       setContentView(gameView);             
       // Read only after the GameView is constructed, since the game logic is taken from a static
       // field on GameView.
       game = GameView.gameLogic;
        
       gameView.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));//set as game volume
       System.out.println("back sysvol:"+(int) gameView.volume);
       // Cleared so that the check in onResume sees a state other than "00000" and resumes the
       // game logic on the first start.
       GameLogic.state = "";
       adRequest = new AdRequest();
        
       // set up the ad view
       setContentView(R.layout.main);
       RelativeLayout l=findViewById(R.id.ad_layout);
       l.addView(gameView);
       adView =findViewById(R.id.ad);

        
       adView.loadAd(adRequest);    
       adView.setVisibility(View.GONE);    
       adView.setAdListener(new MyAdListener(this));//input Listener      
       l.bringChildToFront(adView);
   }
   
   @Override
   public void onDestroy(){           	    
           	   super.onDestroy();
           	   System.out.println("doEndApp"); 
     
           	   gameView.release();
           android.os.Process.killProcess(android.os.Process.myPid());
           instance = null;

   }
   @Override                
     public boolean onTouchEvent(MotionEvent event) {                                  
         gameView.handleTouch(event);
       return true;                
   }                

   // State is deliberately not saved
   @Override
   public void onSaveInstanceState(Bundle outState)  {  
 }

   
   // keys the game view does not consume go to the framework
   
   @Override
   public boolean onKeyDown (int keyCode, KeyEvent msg)  {
			   if(gameView.handleKeyDown(keyCode)){ // consumed by the game view
		   		   return true ;		   
			   	}
			   else
				   return super.onKeyDown(keyCode, msg); //else call back	   
	   }
	   
   @Override
   protected void onPause() {
	    System.out.println("from sp");
	    gameView.pause(0);
	    super.onPause();
   }

   @Override
   protected void onRestart() {
	  
	    super.onRestart();
   }

   @Override
   protected void onResume() {
	    super.onResume();
	    System.out.println("onresume");
	    // A state of "00000" skips resuming the game logic, while the view itself is resumed in
	    // every case.
	    if(GameLogic.state.equals("00000") == false)
		    game.resume();
	   System.out.println("test done");
	   gameView.resume();

	    
   }
}
