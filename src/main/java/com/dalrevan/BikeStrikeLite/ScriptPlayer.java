/*
 * Static helpers for a byte-coded script, localized messages and sorting. stepScript advances one
 * ScriptState by one tick through the shared scriptData buffer: it finds the command stream for
 * the state's pos and bytePos through two offset tables, then runs commands until one ends the
 * tick. loadMessage reads one string from a per-language message bank asset, using
 * Throttle.localeFlag and GameView.context. sortByKey is a recursive quicksort that keeps a
 * parallel values array in step with the keys.
 */
package com.dalrevan.BikeStrikeLite;

import android.content.res.AssetManager;

import app.render.Scene;
import app.render.Throttle;

import java.io.InputStream;

final class ScriptPlayer {
    static byte[] scriptData;
    static Throttle languageConfig;
    public static int frameIndex = 0;

    public ScriptPlayer() {
    }

    /**
     * scriptData must be loaded before this is called. Any exception, such as reading past the
     * buffer, is swallowed and leaves the state partly updated.
     */
    static void stepScript(ScriptState state) {
        try {
            byte[] script = scriptData;
            int pos = state.pos;
            int byteCount;
            short location;
            // When pos or bytePos changed since the last call, every field is reset and then the
            // new pos and bytePos are restored. Seek position, loop counters and outputs therefore
            // restart for the new stream.
            if (state.pos != state.lastPos || state.bytePos != state.lastBytePos) {
                int savedByte = state.bytePos;
                resetState(state);
                state.pos = pos;
                state.bytePos = savedByte;
            }

            state.lastPos = state.pos;
            state.lastBytePos = state.bytePos;
            // A seekIndex of zero means the stream is not located yet. The first short N gives the
            // header size N*2+2. Example: N=3 gives 8; pos 1 reads the short at 4, say 10, so the
            // table base is 18; bytePos 2 reads the short at 22, say 6, so seekIndex is 24. The
            // sums are truncated to 16-bit shorts.
            if (state.seekIndex == 0) {
                byteCount = Scene.readShort(0, script) * 2 + 2;
                location = Scene.readShort(2 + (state.pos << 1), script);
                location += byteCount;
                byteCount = location;
                location = Scene.readShort(location + (state.bytePos << 1), script);
                location += byteCount;
                state.seekIndex = location;
                // A zero location means there is no stream for this pair. Nothing runs, and
                // because seekIndex stays 0 the next call looks the stream up again.
                if (state.seekIndex == 0) {
                    state.seekOffset = 0;
                    return;
                }

                state.seekOffset = 0;
            }

            // While loopCounter is positive, each call only counts down. A loop value of n
            // therefore holds the current outputs for n extra calls.
            if (state.loopCounter > 0) {
                state.loopCounter--;
                return;
            }

            boolean active = true;
            byte v;
            // Each pass reads the command byte at seekIndex+seekOffset. Commands that continue
            // consume their operands and read the next command. The others fall through to
            // active=false and end the tick.
            while (active) {
                byteCount = state.seekIndex + state.seekOffset;
                v = script[byteCount];
                // Command 119 rewinds to the start of the stream, reloads the wait counter and
                // ends the tick.
                if (v == 119) {
                    state.loopCounter = state.loopReset;
                    state.seekOffset = 0;
                } else if (v == 113) {
                    if (--state.loopCounter > 0) {
                        continue;
                    }

                    state.loopCounter = state.loopReset;
                    state.flags = (byte) (state.flags | 1);
                } else if (v == 112) {
                    state.loopCounter = state.loopReset;
                    state.bytePos = script[byteCount + 2];
                    state.seekOffset = 0;
                    state.flags = (byte) (state.flags | 1);
                } else if (v == 3) {
                    state.frame = Scene.readShort(byteCount + 2, script);
                    state.paramC = (short) (script[byteCount + 4] + 256 & 0xff);
                    state.paramD = (short) (script[byteCount + 5] + 256 & 0xff);
                    state.seekOffset += 6;
                    state.flags = (byte) (state.flags & -9);
                    continue;
                } else if (v == 4) {
                    state.wave = script[byteCount + 2];
                    state.seekOffset += 3;
                    continue;
                } else if (v == 5) {
                    // Command 5 sets the wait length and starts the countdown at once, so later
                    // commands in this tick still run.
                    state.loopReset = script[byteCount + 2];
                    state.loopCounter = state.loopReset;
                    state.seekOffset += 3;
                    continue;
                } else if (v == 6) {
                    state.envA = Scene.readShort(byteCount + 2, script);
                    state.envB = Scene.readShort(byteCount + 4, script);
                    state.seekOffset += 6;
                    continue;
                } else if (v == 11) {
                    // Commands 11 and 12 offset frame by 1000 or 2000; operand 5 under command 12
                    // gives 2005. Unlike command 3, paramC and paramD keep the signed byte values
                    // here.
                    state.frame = (short) (script[byteCount + 2] + 1000);
                    state.paramC = script[byteCount + 3];
                    state.paramD = script[byteCount + 4];
                    state.seekOffset += 5;
                    continue;
                } else if (v == 12) {
                    state.frame = (short) (script[byteCount + 2] + 2000);
                    state.paramC = script[byteCount + 3];
                    state.paramD = script[byteCount + 4];
                    state.seekOffset += 5;
                    continue;
                } else if (v == 127) {
                    // Command 127 reloads the wait counter, steps past its 2 bytes and ends the
                    // tick. Execution resumes after it once loopReset calls have passed.
                    state.loopCounter = state.loopReset;
                    state.seekOffset += 2;
                } else {
                    switch (v) {
                        // Commands 20, 21 and 22 set channel to a fixed value and take 2 bytes
                        // each.
                        case 20:
                            state.channel = 0;
                            state.seekOffset += 2;
                            continue;
                        case 21:
                            state.channel = 1;
                            state.seekOffset += 2;
                            continue;
                        case 22:
                            state.channel = 262145;
                            state.seekOffset += 2;
                            continue;
                        default:
                            break;
                    }

                    switch (v) {
                        case 30:
                            // Command 30 clears only flag bit 1 (value 2), while command 31
                            // replaces every flag with exactly 2.
                            state.flags = (byte) (state.flags & -3);
                            state.seekOffset += 2;
                            continue;
                        case 31:
                            state.flags = 2;
                            state.seekOffset += 2;
                            continue;
                        case 32:
                            // Command 32 reads five shorts as a 12-byte command and sets flags to
                            // exactly 8, the bit that command 3 clears.
                            state.frame = Scene.readShort(byteCount + 2, script);
                            state.paramA = Scene.readShort(byteCount + 4, script);
                            state.paramB = Scene.readShort(byteCount + 6, script);
                            state.paramC = Scene.readShort(byteCount + 8, script);
                            state.paramD = Scene.readShort(byteCount + 10, script);
                            state.seekOffset += 12;
                            state.flags = 8;
                            continue;
                        default:
                            break;
                    }

                    // Any unrecognised byte rewinds seekOffset to the stream start and ends the
                    // tick.
                    state.seekOffset = 0;
                }

                active = false;
            }

        } catch (Exception ignored) {
        }
    }

    static String loadMessage(int messageId) {
        byte[] lengthBytes = new byte[2];
        String language;
        // A localeFlag of 0 selects the en folder and 1 selects tc.
        if (Throttle.localeFlag == 0) {
            language = "en";
        } else {
            if (Throttle.localeFlag == 1) {
                language = "tc";
            } else {
                language = "";
            }
        }

        try {
            AssetManager assetManager = GameView.context.getAssets();

            // Each bank file holds up to 128 messages: the high bits pick the file and the low 7
            // bits, masked below, index into it. For example, id 300 gives bank (300>>7)+1 = 3 and
            // index 300&127 = 44.
            int messageBank = (messageId >> 7) + 1;

            InputStream inputStream = assetManager.open(language + "/msg" + messageBank + ".bin");
            //Read message count
            int bytesRead = 0;
            int totalBytesRead = 0;
            // read may return fewer bytes than asked, so the loop accumulates. It stops at end of
            // stream or on an exception, leaving unread bytes zero.
            do {
                try {
                    bytesRead = inputStream.read(lengthBytes, totalBytesRead, lengthBytes.length - totalBytesRead);
                    totalBytesRead += bytesRead;
                } catch (Exception eb) {
                    break;
                }

                if (bytesRead == -1) {
                    break;
                }
            } while (totalBytesRead < lengthBytes.length);

            // The bank header is a short count, then count shorts of offsets measured from the end
            // of that header.
            short messageQuantity = Scene.readShort(0, lengthBytes);
            short[] messageOffsets = new short[messageQuantity];
            byte[] offsetBytes = new byte[messageQuantity * 2];
            totalBytesRead = 0;
            do {
                try {
                    bytesRead = inputStream.read(offsetBytes, totalBytesRead, offsetBytes.length - totalBytesRead);
                    totalBytesRead += bytesRead;
                } catch (Exception e0) {
                    break;
                }
                if (bytesRead == -1) break;
            }
            while (totalBytesRead < offsetBytes.length);

            for (int i = 0; i < messageQuantity; ++i) {
                messageOffsets[i] = Scene.readShort(i * 2, offsetBytes);
            }

            inputStream.close();
            // The stream is reopened so skipping starts from the file start. skip is the header
            // size plus the message offset; a count of 10 and an offset of 40 give 22+40 = 62.
            inputStream = GameView.context.getAssets().open(language + "/msg" + messageBank + ".bin");
            messageId &= 127;
            long skip = (short) (offsetBytes.length + 2) + messageOffsets[messageId];
            try {
                // skip can move fewer bytes than requested, so the loop repeats until the whole
                // distance is covered.
                do {
                    long bytesSkipped = inputStream.skip(skip);
                    if (bytesSkipped >= skip) {
                        break;
                    }

                    skip -= bytesSkipped;
                } while (skip > 0L);
            } catch (Exception e0) {
            }

            // The length is the next offset minus this one, so the table needs an entry after each
            // message. An index with no following entry throws, and the method returns null.
            int messageLength = messageOffsets[messageId + 1] - messageOffsets[messageId];
            byte[] messageBytes = new byte[messageLength];
            totalBytesRead = 0;
            do {
                try {
                    bytesRead = inputStream.read(messageBytes, totalBytesRead, messageBytes.length - totalBytesRead);
                    totalBytesRead += bytesRead;
                } catch (Exception e0) {
                    break;
                }

                if (bytesRead == -1) {
                    break;
                }
            } while (totalBytesRead < messageLength);

            inputStream.close();
            // Any failure, such as a missing asset or a bad index, ends in the catch below and
            // returns null instead of throwing.
            return Scene.decodeUtf8(messageBytes);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Sorts keys[startIndex..endIndex] inclusive in ascending order and applies every swap to
     * values at the same positions. A two-element range is compared directly, and an empty or
     * single-element range returns untouched.
     */
    static void sortByKey(int startIndex, int endIndex, int[] keys, int[] values) {
        if (startIndex < endIndex) {
            if (endIndex - startIndex == 1) {
                if (keys[startIndex] > keys[endIndex]) {
                    int swap = keys[startIndex];
                    keys[startIndex] = keys[endIndex];
                    keys[endIndex] = swap;
                    swap = values[startIndex];
                    values[startIndex] = values[endIndex];
                    values[endIndex] = swap;
                }
            } else {
                // The middle element is the pivot and is parked at startIndex, which also stops
                // the right scan from going below it.
                int pivotIndex = (startIndex + endIndex) / 2;
                int pivot = keys[pivotIndex];
                keys[pivotIndex] = keys[startIndex];
                keys[startIndex] = pivot;
                int pivotValue = values[pivotIndex];
                values[pivotIndex] = values[startIndex];
                values[startIndex] = pivotValue;
                int left = startIndex + 1;
                int right = endIndex;
                int tmp;

                while (true) {
                    // left stops at the first key above the pivot and right stops at the last key
                    // not above it. Out-of-place pairs are swapped until the scans cross. Then the
                    // pivot moves to right and each side is sorted. Trace [3,1,2]: the pivot 1
                    // moves to the front, giving [1,3,2]; the scans cross with right=0; recursing
                    // on (1,2) swaps the pair, giving [1,2,3].
                    if (left <= right && keys[left] <= pivot) {
                        ++left;
                        continue;
                    }

                    while (keys[right] > pivot) {
                        --right;
                    }

                    if (left < right) {
                        tmp = keys[left];
                        keys[left] = keys[right];
                        keys[right] = tmp;
                        tmp = values[left];
                        values[left] = values[right];
                        values[right] = tmp;
                    }

                    if (left >= right) {
                        keys[startIndex] = keys[right];
                        keys[right] = pivot;
                        values[startIndex] = values[right];
                        values[right] = pivotValue;
                        sortByKey(startIndex, right - 1, keys, values);
                        sortByKey(right + 1, endIndex, keys, values);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Zeroes every field, including pos and bytePos; stepScript restores those two itself after
     * calling this.
     */
    static void resetState(ScriptState state) {
        state.pos = 0;
        state.bytePos = 0;
        state.channel = 0;
        state.flags = 0;
        state.frame = 0;
        state.wave = 0;
        state.paramC = 0;
        state.paramD = 0;
        state.envA = 0;
        state.envB = 0;
        state.loopReset = 0;
        state.loopCounter = 0;
        state.paramA = 0;
        state.paramB = 0;
        state.lastPos = 0;
        state.lastBytePos = 0;
        state.seekIndex = 0;
        state.seekOffset = 0;
    }
}
