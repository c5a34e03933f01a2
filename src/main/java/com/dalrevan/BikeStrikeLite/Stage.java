/*
 * Mutable state for one game entity, linked to others through parentStage and nextStage and driven
 * by two ScriptStates, plus static tuning tables. Its methods clamp speedOffset, slow currentSpeed
 * by friction and advance a timer that wraps at GameView.lapDistance. Each time the timer passes
 * lapDistance, stageIndex increases, and the speed may be recorded into GameView's lap fields.
 */
package com.dalrevan.BikeStrikeLite;

import app.render.Graphics;

final class Stage {
    static Graphics engine;

    Stage parentStage;
    ScriptState stateA;
    ScriptState stateB;
    Stage nextStage = null;

    public int idleFrames;

    public int deathCount;
    int stageIndex;
    public static int[] speedTable = {30, 32, 35, 33, 34, 31};
    public static int[] frameCounts = new int[]{4, 4, 4, 4, 4, 4, 4};
    public static int[] spawnDelays = new int[]{7, 16, 30, 60, 100, 100, 100};

    public static int[] stepOffsets = new int[]{0, 1, 3, 5, 9, 14, 20, 28, 37, 49, 61, 75};
    public static int[] stepWidths = new int[]{10, 22, 22, 44, 55, 66, 88, 100, 133, 155, 155, 177};
    int timer;
    int bikeY;
    int healthPoints;
    int distance;
    int scoreBonus;
    int maxSpeed;
    int lapCount;
    int pauseFlag;
    public static int[][] speedRanges = {new int[]{0, 2}, new int[]{3, 7}, new int[]{8, 16}, new int[]{17, 35}, new int[]{36, 100}};
    int gripLevel;
    int weight;
    int acceleration;
    int friction;
    int kickback;
    int turnRate;
    int speedOffset;
    int xOffset;
    int yOffset;
    int zOffset;
    int obstacleCount;
    int coinCount;
    int cooldown;
    int drift;
    int leanSpeed;
    int rotation;
    int shotCount;
    int posX;
    int posY;
    int posZ;
    int flameLevel;
    int wheelSpin;
    int laneIndex;
    int jumpHeight;
    int roadSegment;
    int roadLength;
    int slope;
    int fuelAmount;
    int bumpCount;
    int bounceCount;
    int tiltValue;
    int deathLimit;
    int leanAngle;
    int tiltLimit;
    int crashTimer;
    int bikeX;
    int gearLimit;
    int fuelDelta;
    int roadIndex;
    int gearIndex;
    int lastEvent;
    int heatLevel;
    int intensityLevel;
    public int tickCount = 0;
    int currentSpeed;
    int comboCount;
    int lives;
    int brakeForce;

    /**
     * Also points stateA at script stream targetLane from its start. The changed pos or bytePos
     * makes the next stepScript call re-seek that stream.
     */
    final void setLane(int targetLane) {
        laneIndex = targetLane;
        stateA.pos = targetLane;
        stateA.bytePos = 0;
    }

    /**
     * reduceSpeed and addSpeed together keep speedOffset within -140..140.
     */
    final void reduceSpeed(int amount) {
        speedOffset = speedOffset - amount;
        if (speedOffset <= -140) {
            speedOffset = -140;
        }

    }

    final void addSpeed(int amount) {
        speedOffset += amount;
        if (speedOffset >= 140) {
            speedOffset = 140;
        }

    }

    final void applyFriction() {
        int decel = friction;
        // Outside ±100 the value in frictionTable[7] replaces this entity's own friction.
        if (speedOffset > 100 || speedOffset < -100) {
            decel = ResourceTables.frictionTable[7];
        }

        currentSpeed = currentSpeed - decel;
        // Speed drops to zero once it is at or below the deceleration. With friction 5 and speed
        // 12, speed becomes 7 and the timer advances 7/7 = 1.
        if (currentSpeed <= decel) {
            currentSpeed = 0;
        }

        advanceTimer(currentSpeed / 7);
    }

    final void advanceTimer(int deltaSeconds) {
        timer += deltaSeconds;
        // A positive quotient means the timer reached lapDistance; stageIndex rises by one per
        // call, however far past it went. Bit 0 of cooldown decides whether the speed is stored in
        // lapSpeeds[stageIndex-1]. For example, with lapDistance 1000, timer 990 plus 25 gives
        // 1015, stageIndex rises and the timer wraps to 15.
        if (timer / GameView.lapDistance > 0) {
            stageIndex++;
            if ((cooldown & 1) != 0) {
                GameView.lapSpeeds[stageIndex - 1] = currentSpeed;
                GameView.lapRecorded = 1;
                GameView.lapRecordTimer = 0;
            }
        }

        timer %= GameView.lapDistance;
        // Once stageIndex exceeds 2 and the lap timer passes 120, bit 16 of zOffset is set;
        // nothing here clears it.
        if (stageIndex > 2 && timer > 120) {
            zOffset |= 65536;
        }

    }

    /**
     * Returns the index of the first speedRanges band containing roadSegment; for example, 20
     * falls in 17..35 and gives 3. Values outside every band, negative or above 100, also return
     * 4.
     */
    final int findSpeedBand() {
        for (int n = 0; n < 5; n++) {
            int low = speedRanges[n][0];
            int high = speedRanges[n][1];
            if (roadSegment >= low && roadSegment <= high) {
                return n;
            }
        }
        return 4;
    }
}
