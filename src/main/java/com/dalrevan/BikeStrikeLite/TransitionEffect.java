/*
 * Runs full-screen transitions as a state machine keyed by mode. setMode resets parameters and
 * allocates buffers, update advances the logical state once per tick, and render draws the
 * overlay. render also moves some state forward itself: it steps counters in modes 14 and 15, the
 * strip phases in modes 5 to 8, and ends modes 1 to 4. update returns true once a transition is
 * over, and the mode then becomes 10, where nothing is drawn, or 11, where the screen is filled
 * black. The static canvas, images and random fields are shared by all instances and must be set
 * before render runs.
 */
package com.dalrevan.BikeStrikeLite;

import app.render.DecodedImage;
import app.render.Graphics;
import java.util.Random;

/**
 * Screen transition effects (shutter, slide, fade, etc.).
 */
final class TransitionEffect {
    static Graphics canvas;
    static ResourceLoader images;
    static Random random = new Random();
    /**
     * Size of each 32-pixel grid cell, indexed [row][col]; it grows by increment per tick in modes
     * 1 to 4.
     */
    int[][] cells;
    /**
     * In grid modes, the number of active cells in each row; in modes 14 and 15, a per-row jitter
     * from 0 to 19 pixels.
     */
    int[] offsets;
    int mode;
    /**
     * Active row count in modes 1 and 2, frame index in modes 12 and 13, and edge x-position in
     * modes 14 and 15.
     */
    int count;
    int cols;
    int rows;
    /**
     * Pixel origin of grid index i (i * 32), used for both x and y because the grid arrays are
     * square.
     */
    int[] cellX;
    public int speed;
    int increment = 8;
    public int progress;
    public int alpha;
    public int limit;
    public int width;
    public int height;
    public int cellSize;
    public int phase;
    public int offsetX;
    public int offsetY;
    public int spacing;
    int flags;
    int tint;
    int fade;
    int bottom;

    /** Full-screen shutter transition setup. */
    final void startTransition(int width, int height, int type) {
        this.flags = 0;
        // Growth limit sized to the width; for width 240 it is (240 / 32 - 1) * 22 = 132, so the
        // last strip (i = 7) reaches 10 - 70 + 132 = 72, above the 32 cap.
        this.limit = (width / 32 - 1) * 22;
        this.cellSize = 32;
        this.configure(width, height, type, 6, 10, this.limit, 0, 0, 0);
    }

    /** Initialize transition mode and grid state. */
    final void setMode(final int mode) {
        this.mode = mode;
        this.count = 1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.cellSize = 22;
        this.spacing = 2;
        this.speed = 2;
        this.phase = 0;

        switch (mode) {
            case 5:
                this.startTransition(Graphics.screenWidth, Graphics.screenHeight, 3);
                return;
            case 6:
                this.startTransition(Graphics.screenWidth, Graphics.screenHeight, 1);
                return;
            case 7:
                // Mode 7 starts at phase 7, which render turns into a centre bar closing from half
                // the screen plus 3 down to 0, with a white edge line from flag 0x1.
                this.configure(Graphics.screenWidth, (Graphics.screenHeight >> 1) + 3, 7, 24, 0, 0, 1, 0xffffff, Graphics.screenHeight);
                return;
            case 8:
                // Mode 8 starts at phase 6: top and bottom bars grow at 24 per frame up to half
                // the screen plus 3 each, so they overlap.
                this.configure(Graphics.screenWidth, Graphics.screenHeight, 6, 24, 0, (Graphics.screenHeight >> 1) + 3, 1, 0xffffff, Graphics.screenHeight);
                return;
            case 13:
            case 12:
                // Mode 12 counts down from 4 and mode 13 counts up from 0; count is also the frame
                // index drawn in every cell.
                this.count = (mode == 12) ? 4 : 0;
                break;
            case 14:
            case 15:
                this.count = 0;
                this.offsets = new int[Graphics.screenHeight];
                for (int sy = 0; sy < Graphics.screenHeight; ++sy) {
                    // Masking off the sign bit keeps the modulo result non-negative, from 0 to 19.
                    this.offsets[sy] = (random.nextInt() & 0x7fffffff) % 20;
                }
                this.increment = 24;
                return;
            case 16:
                this.fade = 0;
                return;
            case 17:
                this.fade = 255;
                return;
        }


        // cols and rows round up, so a partly covered edge cell still gets drawn; for 240x320 that
        // gives 8 columns and 10 rows.
        this.cols = Graphics.screenWidth / 32;
        if (Graphics.screenWidth % 32 > 0) {
            this.cols++;
        }
        this.rows = Graphics.screenHeight / 32;
        if (Graphics.screenHeight % 32 > 0) {
            this.rows++;
        }
        // The arrays are square, sized to the larger of cols and rows, so the same index range
        // works for rows and columns.
        final int total = (this.cols > this.rows) ? this.cols : this.rows;
        this.offsets = new int[total];
        this.cells = new int[total][total];
        this.cellX = new int[total];
        for (int i = 0; i < total; ++i) {
            // Each row starts with one active cell; modes 1 and 2 add cells as the cascade
            // spreads.
            this.offsets[i] = 1;
            this.cellX[i] = i * 32;
            for (int j = 0; j < total; ++j) {
                this.cells[i][j] = 0;
            }
        }
    }

    /** Configure parameters for transitions 5-8. */
    final void configure(final int width, final int height,
                         final int phase, final int speed, final int spacing,
                         final int limit, final int flags,
                         final int tint, final int bottom) {
        this.alpha = 0;
        this.phase = phase;
        this.limit = limit;
        this.width = width;
        this.height = height;
        this.speed = speed;
        this.offsetX = 0;
        this.offsetY = 0;
        this.spacing = spacing;
        this.flags = flags;
        this.tint = tint;
        this.bottom = bottom;
    }

    /** Advance transition animation. */
    final boolean update() {
        switch (this.mode) {
            case 12: {
                // Mode 12 returns false on four ticks (count 3 down to 0) and finishes on the
                // fifth; mode 13 does the same, counting 1 to 4 and then finishing at 5.
                if (--this.count >= 0) {
                    return false;
                }
                releaseBuffers();
                this.mode = 10;
                return true;
            }

            case 13: {
                if (++this.count <= 4) {
                    return false;
                }
                releaseBuffers();
                this.mode = 11;
                return true;
            }

            case 14: {
                // count also gains 3 per render. At screenWidth + 30, even count minus the largest
                // jitter of 19 is past the right edge.
                this.count += this.increment;
                if (this.count > Graphics.screenWidth + 30) {
                    releaseBuffers();
                    this.mode = 10;
                    return true;
                }
                break;
            }
            case 15: {
                this.count += this.increment;
                if (this.count > Graphics.screenWidth + 30) {
                    releaseBuffers();
                    this.mode = 11;
                    return true;
                }
                break;
            }
            case 16: {
                // Fade moves 48 per tick, so it reaches full from 0 (and 0 from 255) in six ticks;
                // both directions end in mode 10.
                this.fade += 48;
                if (this.fade >= 255) {
                    this.fade = 255;
                    this.mode = 10;
                    return true;
                }
                return false;
            }
            case 17: {
                this.fade -= 48;
                if (this.fade <= 0) {
                    this.fade = 0;
                    this.mode = 10;
                    return true;
                }
                return false;
            }
            case 1:
            case 2: {
                // Every active cell grows by increment, capped at 32. Once a row's last active
                // cell reaches 16, that row gains a cell. When the row had only one cell, a
                // further row is also activated, capped at rows. With increment 8, this happens
                // every second tick, so the front moves diagonally.
                for (int i = 0; i < this.count; ++i) {
                    for (int j = 0; j < this.offsets[i]; ++j) {
                        this.cells[i][j] += this.increment;
                        if (this.cells[i][j] > 32) {
                            this.cells[i][j] = 32;
                        }
                    }
                    if (this.cells[i][this.offsets[i] - 1] >= 16 && this.offsets[i] < this.cols) {
                        if (this.offsets[i] == 1 && ++this.count >= this.rows) {
                            this.count = this.rows;
                        }
                        ++this.offsets[i];
                    }
                }
                break;
            }
            case 5:
            case 6:
            case 7:
            case 8: {
                // Modes 5 to 8 only poll flag 0x2, which render sets when the strip animation
                // ends, so progress depends on render being called.
                if ((this.flags & 0x2) != 0x0) {
                    this.releaseBuffers();
                    return true;
                }
                return false;
            }
            case 3:
            case 4: {
                // All cells grow together with no cap here; render ends the transition once the
                // bottom-right cell reaches 32.
                for (int i = 0; i < this.rows; ++i) {
                    for (int j = 0; j < this.cols; ++j) {
                        this.cells[i][j] += this.increment;
                    }
                }
                break;
            }
            case 10:
            case 11: {
                // Terminal modes keep reporting completion on every later call.
                return true;
            }
            default: {
                return false;
            }
        }
        return false;
    }

    /** Release transition buffers. */
    final void releaseBuffers() {
        // Dropping the buffers makes render take its early return for grid modes once they have
        // finished.
        this.offsets = null;
        this.cells = null;
        this.cellX = null;
    }

    /** Render transition overlay. */
    final void render() {
        if (this.mode == 14) {
            this.count += 3;
            // Mode 14 blacks out from count to the right edge, then extends each row leftward by
            // that row's jitter. The jitter is redrawn every frame, so the edge flickers while the
            // black region retreats right. fillArea takes corner coordinates here (row i to i +
            // 1).
            canvas.fillArea(this.count, 0, Graphics.screenWidth, Graphics.screenHeight, 0);
            for (int i = 0; i < Graphics.screenHeight; ++i) {
                this.offsets[i] = (random.nextInt() & 0x7fffffff) % 20;
                canvas.fillArea(this.count - this.offsets[i], i, Graphics.screenWidth, i + 1, 0);
            }
            return;
        }
        if (this.mode == 15) {
            this.count += 3;
            // Mode 15 is the mirror case: black grows from the left, with a jagged edge extending
            // right of count.
            canvas.fillArea(0, 0, this.count, Graphics.screenHeight, 0);
            for (int i = 0; i < Graphics.screenHeight; ++i) {
                this.offsets[i] = (random.nextInt() & 0x7fffffff) % 20;
                canvas.fillArea(this.count, i, this.count + this.offsets[i], i + 1, 0);
            }
            return;
        }
        if (this.mode == 12 || this.mode == 13) {
            // Draws the 32x32 frame numbered count from image 2 into every cell, using cellX for
            // both x and y.
            final DecodedImage image = images.loadImage(2);
            for (int i = this.cols - 1; i >= 0; --i) {
                for (int j = this.rows - 1; j >= 0; --j) {
                    canvas.drawFrame(image, this.count, 32, 32, this.cellX[i], this.cellX[j]);
                }
            }
            return;
        }
        if (this.mode >= 5 && this.mode <= 8) {
            int stripCount = 0;
            if (this.phase < 5) {
                if (this.phase == 0) {
                    return;
                }
                if (this.cellSize == 0) {
                    return;
                }
                // One strip per cellSize of width, plus one; for width 240 and cellSize 32 that is
                // 8. Phase 0 means nothing to draw, and a zero cellSize would divide by zero.
                stripCount = this.width / this.cellSize + 1;
            }
            // First switch advances the phase machine. Phases 1 and 3 reset progress and step to 2
            // or 4, and phases 7, 10 and 12 start at full height and step on. The growing and
            // shrinking phases stop while flag 0x4 is set. Finishing clamps progress, moves to a
            // hold phase or phase 0, and sets flag 0x2 for update.
            switch (this.phase) {
                case 1:
                case 3: {
                    this.progress = 0;
                    ++this.phase;
                    break;
                }
                case 2: {
                    if ((this.flags & 0x4) != 0x0) {
                        break;
                    }
                    this.progress += this.speed;
                    if (this.progress > this.limit) {
                        this.progress = this.limit;
                        this.phase = 15;
                        this.flags |= 0x2;
                        break;
                    }
                    break;
                }
                case 4: {
                    if ((this.flags & 0x4) != 0x0) {
                        break;
                    }
                    this.progress += this.speed;
                    if (this.progress > this.limit) {
                        this.progress = this.limit;
                        this.phase = 0;
                        this.flags |= 0x2;
                        break;
                    }
                    break;
                }
                case 6: {
                    if ((this.flags & 0x4) != 0x0) {
                        break;
                    }
                    this.progress += this.speed;
                    if (this.progress > this.limit) {
                        this.progress = this.limit;
                        this.phase = 9;
                        this.flags |= 0x2;
                        break;
                    }
                    break;
                }
                case 7:
                case 10:
                case 12: {
                    this.progress = this.height;
                    ++this.phase;
                    break;
                }
                case 8:
                case 13: {
                    if ((this.flags & 0x4) != 0x0) {
                        break;
                    }
                    this.progress -= this.speed;
                    if (this.progress < 0) {
                        this.progress = 0;
                        this.phase = 0;
                        this.flags |= 0x2;
                        break;
                    }
                    break;
                }
                case 11: {
                    if ((this.flags & 0x4) != 0x0) {
                        break;
                    }
                    this.progress += this.speed;
                    if (this.progress > this.limit) {
                        this.progress = this.limit;
                        this.phase = 14;
                        this.flags |= 0x2;
                        break;
                    }
                    break;
                }
            }
            switch (this.phase) {
                case 2:
                case 15: {
                    for (int i = 0; i < stripCount; ++i) {
                        final int x = this.cellSize * i;
                        // Strip i starts later the further right it is. With cellSize 32, spacing
                        // 10 and progress 0, strip 0 is 10 wide and strip 1 is 0; at progress 60,
                        // strip 3 is 10 - 30 + 60 = 40, capped to 32.
                        final int grown = this.cellSize / 3 - this.spacing * i + this.progress;
                        final int w = (grown < this.cellSize) ? grown : this.cellSize;
                        canvas.fillRect(this.offsetX + x, this.offsetY, w, this.height, this.alpha);
                    }
                    break;
                }
                case 4: {
                    for (int i = 0; i < stripCount; ++i) {
                        // Each strip's left edge slides right by progress while its width shrinks.
                        // Strip 0 is gone at progress 32, and strip 2 (width 52 - progress) lasts
                        // longer, so the screen clears from the left.
                        final int x = this.cellSize * i - this.spacing * i + this.progress;
                        final int w = this.spacing * i + this.cellSize - this.progress;
                        canvas.fillRect(this.offsetX + x, this.offsetY, (w > 0) ? w : 0, this.height, this.alpha);
                    }
                    break;
                }
                case 6:
                case 8:
                case 9: {
                    canvas.fillRect(this.offsetX, this.offsetY, this.width, this.progress, this.alpha);
                    if ((this.flags & 0x1) != 0x0) {
                        canvas.drawLine(this.offsetX, this.offsetY + this.progress - 3, this.offsetX + this.width, this.offsetY + this.progress - 3, this.tint);
                    }
                    canvas.fillRect(this.offsetX, this.bottom - this.progress, this.width, this.progress, this.alpha);
                    if ((this.flags & 0x1) != 0x0) {
                        canvas.drawLine(this.offsetX, this.bottom - this.progress + 3, this.width, this.bottom - this.progress + 3, this.tint);
                    }
                    break;
                }
                case 11:
                case 13:
                case 14: {
                    // Subtraction binds before the shift, so y = (bottom - progress) / 2 centres
                    // the bar; with bottom 320 and progress 100 the bar spans 110 to 210.
                    canvas.fillRect(this.offsetX, this.bottom - this.progress >> 1, this.width, this.progress, this.alpha);
                    break;
                }
            }
            return;
        }
        if (this.mode == 11) {
            // Mode 11 is the covered end state: the screen stays fully black.
            canvas.fillArea(0, 0, Graphics.screenWidth, Graphics.screenHeight, 0);
            return;
        }
        if (this.mode == 16 || this.mode == 17) {
            // Draws the fade image at opacity fade, so mode 16 fades it in and mode 17 fades it
            // out; alpha goes back to 255 so later drawing stays opaque.
            canvas.setAlpha(this.fade);
            final DecodedImage image = images.loadImage(Constants.fadeImageId);
            canvas.drawImage(image, 0, 0);
            canvas.setAlpha(255);
            return;
        }
        // Mode 10 is the uncovered end state, and released buffers mean there is nothing left to
        // draw.
        if (this.offsets == null || this.mode == 10) {
            return;
        }
        for (int i = 0; i < this.rows; ++i) {
            final int y = this.cellX[i];
            for (int j = 0; j < this.cols; ++j) {
                final int x = this.cellX[j];
                int size = 0;
                // Modes 2 and 4 grow a black square in each cell to cover the screen, while modes
                // 1 and 3 shrink it from 32 to reveal it.
                if (this.mode == 2 || this.mode == 4) {
                    size = this.cells[i][j];
                } else if (this.mode == 1 || this.mode == 3) {
                    size = 32 - this.cells[i][j];
                }
                // Shift binds after subtraction, so the square is centred: size 10 gives inset 11,
                // covering 11 to 21 inside the cell.
                final int inset = 32 - size >> 1;
                canvas.fillArea(x + inset, y + inset, x + inset + size, y + inset + size, 0);
            }
        }
        // The bottom-right cell is the last to fill in the cascade, and in modes 3 and 4 all cells
        // are equal. Covering modes end in 11 (black), revealing modes in 10.
        if (this.cells[this.rows - 1][this.cols - 1] >= 32) {
            if (this.mode == 2 || this.mode == 4) {
                this.mode = 11;
            } else {
                this.mode = 10;
            }
            this.releaseBuffers();
        }
    }
}
