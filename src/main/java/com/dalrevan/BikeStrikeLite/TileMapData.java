package com.dalrevan.BikeStrikeLite;

import app.render.DecodedImage;

/** Holds image and grid data. */
final class TileMapData {
    int width = 0;
    int height = 0;
    int originX = 0;
    int originY = 0;
    short[][] grid1 = null;
    short[][] grid2 = null;
    short[][] grid3 = null;
    DecodedImage[] slots = null;
    DecodedImage current = null;
    int count = 0;
    int size = 0;
    DecodedImage[] items;
    byte[] bytes = null;
    short[] shorts = null;
    int offset = 0;
}
