// Stand-in for the old Google AdMob SDK's AdRequest (not served by the registries): carries nothing.
package com.google.ads;

public class AdRequest {
}
