/*
 * Plain holder for one sprite's state id, timer, owning stage, position and value arrays.
 */
package com.dalrevan.BikeStrikeLite;

final class SpriteFrame {
    int stateId;
    int timer;
    Stage owner;
    int posX;
    int posY;
    int[] matrixValues = new int[9];
    int[] pointValues = new int[5];
}
