/*
 * Holds one sprite's mutable state: owning stage, script state, animation frame counters,
 * position, velocity, source rectangle, timer and hit box.
 */
package com.dalrevan.BikeStrikeLite;

/**
 * Per-sprite instance data.
 */
final class SpriteData {
    Stage owner;
    ScriptState shape;
    byte state;
    short frameIndex;
    short frameCount;
    int velX;
    int velY;
    int posX;
    int posY;
    int flags;
    int timer;
    int srcX;
    int srcY;
    int width;
    int height;
    int hitX;
    int hitY;
    int hitSize;
}
