package com.dalrevan.BikeStrikeLite;

final class Constants {
    /** Full-screen image that the fade transitions draw. */
    static final int fadeImageId = 1;
}
