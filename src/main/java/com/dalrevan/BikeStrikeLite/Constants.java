package com.dalrevan.BikeStrikeLite;

final class Constants {
    /** Full-screen image that the fade transitions draw. */
    static final int fadeImageId = 1;
    static final int roadImageId = 3;
    static final int bikeSpriteId = 1;
    /** Scene key id of the on-screen throttle (the whole screen). */
    static final int throttleKey = 1;
}
