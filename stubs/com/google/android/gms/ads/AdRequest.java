// Stand-in for Google AdMob's AdRequest (AdMob is not served by the registries): carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
