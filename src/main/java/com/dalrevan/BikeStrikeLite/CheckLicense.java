/*
 * Tells the license-checking launcher to open BikeStrike after its checks pass.
 */
package com.dalrevan.BikeStrikeLite;

import net.renvifen.hamiapps.sdk.ForwardActivity;

public class CheckLicense extends ForwardActivity {
    @Override
    public final Class getMainActivityClass() 
    {
        return BikeStrike.class;
    }
}
