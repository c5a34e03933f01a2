package com.dalrevan.BikeStrikeLite;

import app.render.DecodedImage;

/** Holds a sprite's frames: the image rectangles and, for each frame, the parts drawn from them. */
final class TileMapData {
    /**
     * Every array field, items included, starts null, and every int starts at zero.
     */
    int red = 0;
    int green = 0;
    int blue = 0;
    int originY = 0;
    short[][] partImages = null;
    short[][] partX = null;
    short[][] partY = null;
    DecodedImage[] slots = null;
    DecodedImage current = null;
    int imageDataOffset = 0;
    int size = 0;
    DecodedImage[] items;
    byte[] bytes = null;
    short[] rects = null;
    int rectCount = 0;
}
