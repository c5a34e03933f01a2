/*
 * Mutable cursor and outputs for one script stream run by ScriptPlayer.stepScript. pos and bytePos
 * choose the stream, seekIndex and seekOffset track the read position, and the loop fields count
 * down waits.
 */
package com.dalrevan.BikeStrikeLite;

final class ScriptState {
    int pos;

    int bytePos;
    int channel;
    byte flags;
    short frame;
    byte wave;
    short paramA;
    short paramB;
    short paramC;
    short paramD;
    short envA;
    short envB;
    byte loopReset;
    byte loopCounter;
    int lastPos;
    int lastBytePos;
    short seekIndex;
    short seekOffset;

    ScriptState() {
    }
}
