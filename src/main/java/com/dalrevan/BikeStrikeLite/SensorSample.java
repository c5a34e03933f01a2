/*
 * A plain holder of two float coordinates, an int timestamp and a pointer id, with no behaviour.
 */
package com.dalrevan.BikeStrikeLite;

final class SensorSample {
    public float posX;
    public int timestamp;
    public float posY;
    public int pointerId;
}
