/*
 * Tests ScriptPlayer against hand-built script bytes. The first test steps a two-sequence script
 * and checks the ScriptState fields after each stepScript call. The second records the frame over
 * ten calls to show waits and a loop. The third checks that sortByKey moves each value along with
 * its key. Both script tests set the static ScriptPlayer.scriptData, which stepScript then reads.
 */
package com.dalrevan.BikeStrikeLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** stepScript's opcodes and sortByKey. */
@RunWith(RobolectricTestRunner.class)
public class ScriptPlayerTest {
    /** One animation with the given sequences; shorts are written as two bytes, low first. */
    private static byte[] script(int[]... sequences) {
        // Size is the 4-byte header, plus a 2-byte offset for each sequence, plus every sequence's
        // bytes.
        int size = 4 + 2 * sequences.length;
        for (int[] s : sequences) {
            size += s.length;
        }
        byte[] data = new byte[size];
        // Byte 0 is set to 1 for the single animation; bytes 1 to 3 stay zero.
        data[0] = 1;
        int at = 4 + 2 * sequences.length;
        for (int i = 0; i < sequences.length; ++i) {
            // Offsets count from byte 4, and only the low byte is written, so every sequence must
            // start within 255 bytes of it. With two sequences the first one sits at byte 8, which
            // gives an offset of 4.
            data[4 + 2 * i] = (byte) (at - 4);
            for (int v : sequences[i]) {
                data[at++] = (byte) v;
            }
        }
        return data;
    }

    @Test
    public void stepScriptRunsEachOpcode() {
        ScriptPlayer.scriptData = script(
                new int[] {5, 0, 0, 4, 0, 7, 6, 0, 100, 0, 200, 0, 11, 0, 5, 1, 2, 22, 0, 31, 0, 127, 0,
                    12, 0, 3, 4, 5, 112, 0, 1},
                new int[] {3, 0, 9, 0, 10, 11, 32, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 30, 0, 113, 0});
        ScriptState s = new ScriptState();
        // One call runs several opcodes: wave, both envelope values, frame, paramD, channel and
        // flags are all set before it returns.
        ScriptPlayer.stepScript(s);
        assertEquals(7, s.wave);
        assertEquals(100, s.envA);
        assertEquals(200, s.envB);
        assertEquals(1005, s.frame);
        assertEquals(2, s.paramD);
        // 262145 is 4 * 65536 + 1.
        assertEquals(262145, s.channel);
        assertEquals(2, s.flags);

        // 12, then 112 jumps to the second sequence
        ScriptPlayer.stepScript(s);
        assertEquals(2003, s.frame);
        assertEquals(1, s.bytePos);
        assertEquals(3, s.flags);

        // 3 then 32 (flags 8), 30, and 113 ends it (flags | 1) and holds there
        ScriptPlayer.stepScript(s);
        assertEquals(1, s.frame);
        assertEquals(2, s.paramA);
        assertEquals(5, s.paramD);
        assertEquals(9, s.flags);
        // A further call leaves frame and flags as they were.
        ScriptPlayer.stepScript(s);
        assertEquals(1, s.frame);
        assertEquals(9, s.flags);
    }

    @Test
    public void stepScriptWaitsTheDelayAndLoops() {
        ScriptPlayer.scriptData = script(new int[] {5, 0, 2, 3, 0, 1, 0, 0, 0, 127, 0, 3, 0, 2, 0, 0, 0, 127, 0, 119, 0});
        ScriptState s = new ScriptState();
        int[] frames = new int[10];
        for (int i = 0; i < frames.length; ++i) {
            ScriptPlayer.stepScript(s);
            frames[i] = s.frame;
        }
        // Frame 1 holds for three calls and frame 2 for six before the sequence starts again at
        // frame 1.
        assertArrayEquals(new int[] {1, 1, 1, 2, 2, 2, 2, 2, 2, 1}, frames);
    }

    @Test
    public void sortByKeyCarriesTheValues() {
        int[] keys = {5, 3, 9, 1, 5, 7, 2, 8};
        int[] values = new int[keys.length];
        for (int i = 0; i < keys.length; ++i) {
            // Each value is key * 10 plus 0 or 1 by index parity, so value / 10 gives back its
            // key; for example, key 3 at index 1 gives 31.
            values[i] = keys[i] * 10 + i % 2;
        }
        // Both bounds are inclusive, so the last index is passed as the upper bound.
        ScriptPlayer.sortByKey(0, keys.length - 1, keys, values);
        assertArrayEquals(new int[] {1, 2, 3, 5, 5, 7, 8, 9}, keys);
        for (int i = 0; i < keys.length; ++i) {
            assertEquals(keys[i], values[i] / 10);
        }
    }
}
