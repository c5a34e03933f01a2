// Stand-in for com.file.SFclass, an unknown data-archive library that can't be had here: the
// game reads its data from the app's assets, so opening the archive does nothing.
package com.file;

import android.content.Context;

public final class SFclass {
    public static void init(Context context, String archive, int mode) {
    }
}
