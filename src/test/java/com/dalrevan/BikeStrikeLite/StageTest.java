/*
 * Tests Stage's speed-offset clamp, applyFriction and advanceTimer's lap handling, which go
 * through the static GameView lap fields and ResourceTables.frictionTable. The @After method
 * restores lapDistance and lapRecorded because those statics outlive each test.
 */
package com.dalrevan.BikeStrikeLite;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lean's clamps, friction and the laps. */
@RunWith(RobolectricTestRunner.class)
public class StageTest {
    @After
    public void reset() {
        GameView.lapDistance = 1000;
        GameView.lapRecorded = 0;
    }

    @Test
    public void theLeanIsClampedAndLeaningPast100Brakes() {
        Stage s = new Stage();
        s.addSpeed(100);
        s.addSpeed(100);
        // Two adds of 100 stop at 140, and a reduce of 400 stops at -140.
        assertEquals(140, s.speedOffset);
        s.reduceSpeed(400);
        assertEquals(-140, s.speedOffset);

        ResourceTables.frictionTable = new int[8];
        ResourceTables.frictionTable[7] = 6;
        s.friction = 1;
        s.currentSpeed = 20;
        s.applyFriction();
        // With the offset at -140, speed drops by 6, the value planted in frictionTable[7]; at
        // offset 0 it drops by only 1.
        assertEquals(14, s.currentSpeed);
        s.speedOffset = 0;
        s.applyFriction();
        assertEquals(13, s.currentSpeed);
        s.currentSpeed = 2;
        s.applyFriction();
        // From 2 the expected speed is 0, not the 1 that a drop of one would give.
        assertEquals(0, s.currentSpeed);
    }

    @Test
    public void lapsAreCountedRecordedAndTheThirdEndsTheRace() {
        Stage s = new Stage();
        GameView.lapDistance = 200;
        s.currentSpeed = 70;
        s.advanceTimer(210);
        assertEquals(1, s.stageIndex);
        // 210 passes the lap distance of 200 once, leaving 10 on the timer.
        assertEquals(10, s.timer);
        // not recording: cooldown bit 1 clear
        assertEquals(0, GameView.lapRecorded);

        s.cooldown = 1;
        s.advanceTimer(200);
        // With recording on, 10 + 200 completes the second lap and stores the speed of 70 at
        // lapSpeeds[1].
        assertEquals(70, GameView.lapSpeeds[1]);
        assertEquals(1, GameView.lapRecorded);
        s.advanceTimer(300);
        assertEquals(3, s.stageIndex);
        // 10 + 300 = 310 completes the third lap with 110 left over.
        assertEquals(110, s.timer);
        assertEquals(0, s.zOffset & 65536);
        s.advanceTimer(11);
        // The third lap alone leaves bit 65536 of zOffset clear; 11 more set it.
        assertEquals(65536, s.zOffset & 65536);
    }
}
