/*
 * Acts as a launch gate that checks a license before opening the app's real main activity. Every
 * lifecycle method is final, so subclasses only supply getMainActivityClass. Each onResume runs
 * the checks: the launch mode must be 0, then the license is loaded, validated and checked against
 * its limits, in that order. On success it starts the main activity with the latest intent's
 * action, extras and data and finishes itself. On failure it shows the dialog matching the
 * exception and keeps it in a field, so the next pause or resume can dismiss it.
 */
package net.renvifen.hamiapps.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import net.renvifen.hamiapps.sdk.exception.AppExpiredException;
import net.renvifen.hamiapps.sdk.exception.LaunchCountExpiredException;
import net.renvifen.hamiapps.sdk.exception.LaunchModeException;
import net.renvifen.hamiapps.sdk.exception.LaunchTimeExpiredException;
import net.renvifen.hamiapps.sdk.exception.LicenseLoadException;
import net.renvifen.hamiapps.sdk.exception.NotInWhiteListException;
import net.renvifen.hamiapps.sdk.util.LicenseHelper;
import net.renvifen.hamiapps.sdk.util.Logger;

public abstract class ForwardActivity extends Activity 
{
	private static final String TAG = "ForwardActivity";
	
    /**
     * Error dialog from the last failed check, if any; cleared on every pause and resume, so it is
     * gone before the checks run again.
     */
    private Dialog dialog = null;
    private Intent intent = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        if(DebugFlags.traceLifecycle){
        	Logger.trace(TAG, "onCreate()");
        }

        super.onCreate(savedInstanceState);

        intent = getIntent();
        
        if(DebugFlags.logIntent){
	        Logger.info(TAG, "Action=" + intent.getAction());
	        Logger.info(TAG, "Data=" + intent.getData());
        }
    }
    
    @Override
    public final void onDestroy() 
    {
    	if(DebugFlags.traceLifecycle){
    		Logger.trace(TAG, "onDestroy()");
    	}

        super.onDestroy();
    }
    
    @Override
    public final void onNewIntent(Intent newIntent) 
    {
    	if(DebugFlags.traceLifecycle){
    		Logger.trace(TAG, "onNewIntent()");
    	}

        super.onNewIntent(newIntent);

        // Stored so that the next onResume forwards the newest launch data instead of the data
        // from onCreate.
        intent = newIntent;
    }

    @Override
    public final void onPause() 
    {
    	if(DebugFlags.traceLifecycle){
    		Logger.trace(TAG, "onPause()");
    	}
        
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        dialog = null;
        super.onPause();
    }

    @Override
    public final void onRestart() 
    {
    	if(DebugFlags.traceLifecycle){
    		Logger.trace(TAG, "onRestart()");
    	}
        super.onRestart();
    }
    
    @Override
    public final void onResume() 
    {
    	if(DebugFlags.traceLifecycle){
    		Logger.trace(TAG, "onResume()");
    	}
    	// A dialog from an earlier failure is removed first, so that each return to this activity
    	// retries the checks from scratch.
    	if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
            
        dialog = null;
        super.onResume();

        if(DebugFlags.traceLifecycle){
        	Logger.trace(TAG, "acquireValidLicense()");
        }

        int launchMode = 0;
        Class MainActivityClass;
        Intent mainActivityIntent;

        try 
        {
            // Check Launch Mode
            launchMode = LicenseHelper.getLaunchMode(this);
            
            // Only launch mode 0 is accepted; any other value, or any exception while reading it,
            // shows the generic error dialog and returns before the license is loaded.
            if (launchMode != 0)
            {
                throw new LaunchModeException("LaunchMode=" + launchMode + " is not allowed");
            }
        }
        catch (Exception x) {
        	if(DebugFlags.logErrors){
        		Logger.error(TAG, x.toString());
        	}
            dialog = LicenseHelper.showErrorDialog(this);
            return;
        }

        try 
        {
            // Load and check the license
            {
	            // These run in this order, and the first that throws skips the rest, so the main
	            // activity is not started.
	            LicenseHelper.loadLicense(this);
	            LicenseHelper.validateLicense(this);
	            LicenseHelper.checkLicenseLimits(this);
            }
            
            if(DebugFlags.traceLifecycle){
            	Logger.trace(TAG, "startMainActivity()");
            }

            // Get MainActivityClass
            MainActivityClass = getMainActivityClass();

            // Build mainActivityIntent and start Activity immediately
            mainActivityIntent = new Intent();
            mainActivityIntent.setClass(this, MainActivityClass);
            if (intent != null)
            {
                mainActivityIntent.setAction(intent.getAction());
                mainActivityIntent.putExtras(intent);
                mainActivityIntent.setData(intent.getData());
            }

            startActivity(mainActivityIntent);
            // Finishing removes this gate from the back stack, so pressing Back in the main
            // activity does not return here.
            finish();

        } 
        catch (LicenseLoadException x) {
            dialog = LicenseHelper.showLicenseLoadErrorDialog(this);
        }
        catch (LaunchTimeExpiredException x) {
            dialog = LicenseHelper.showLaunchExpiredDialog(this);
        }
        catch (LaunchCountExpiredException x) {
            dialog = LicenseHelper.showLaunchExpiredDialog(this);
        }
        catch (AppExpiredException x) {
            dialog = LicenseHelper.showAppExpiredDialog(this);
        }
        catch (NotInWhiteListException x) {
            dialog = LicenseHelper.showNotInWhiteListDialog(this);
        }
        catch (Exception x) {
        	if(DebugFlags.logErrors){
        		Logger.error(TAG, x.toString());
        	}
            dialog = LicenseHelper.showErrorDialog(this);
        }
    }
    
    @Override
    public final void onStart() 
    {
    	if(DebugFlags.traceLifecycle){
    		Logger.trace(TAG, "onStart()");
    	}
        super.onStart();
    }

    @Override
    public final void onStop() 
    {
    	if(DebugFlags.traceLifecycle){
    		Logger.trace(TAG, "onStop()");
    	}
        super.onStop();
    }
    
    /**
     * Names the activity to start once all license checks pass.
     */
    abstract public Class getMainActivityClass();
}
