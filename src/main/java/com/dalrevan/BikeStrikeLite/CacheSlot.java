package com.dalrevan.BikeStrikeLite;

import app.render.DecodedImage;

/** Recoloured versions of one image, with the flags and colour adjustment each was made with. */
final class CacheSlot {
    /**
     * How many of the four slots are filled; the arrays below are indexed alike.
     */
    byte count;
    DecodedImage[] images = new DecodedImage[4];
    int[] reds = new int[4];
    int[] greens = new int[4];
    int[] blues = new int[4];
    int[] modes = new int[4];
}
