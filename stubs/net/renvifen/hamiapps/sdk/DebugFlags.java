// Stand-in for the Hami Apps licence SDK's DebugFlags (the SDK can't be had here).
package net.renvifen.hamiapps.sdk;

public final class DebugFlags {
    public static boolean traceLifecycle = false;
    public static boolean logIntent = false;
    public static boolean logErrors = true;
}
