/*
 * Loads images and sprite definitions from packed asset archives, caches them in static tables
 * keyed by id, and draws them through the shared painter. Images come from language-specific chunk
 * files of 128 entries each, from one big archive, or from loose PNG files. Recoloured variants
 * are made by rewriting a PNG's palette and its CRC in place. The static drawFlags, adjust values,
 * channelTable and colorMap together form the recolour state: callers set the adjust values and
 * tables, and the loaders copy drawParam into drawFlags before decoding. dataReader, painter and
 * settings are used unchecked, and updateLanguage sets the path parts that every archive path
 * uses.
 */
package com.dalrevan.BikeStrikeLite;

import app.render.DecodedImage;
import app.render.Graphics;
import app.render.Scene;
import app.render.Throttle;

public final class ResourceLoader {
    /**
     * Source of asset bytes; every archive and file path below is read through its loadAsset.
     */
    static Scene dataReader;
    /**
     * Target of all drawing calls.
     */
    static Graphics painter;
    /**
     * Its localeFlag picks the language in updateLanguage.
     */
    static Throttle settings;
    /**
     * Folder name for plain image chunks, set by updateLanguage.
     */
    static String langCode;
    /**
     * Appended to "pak" to name the sprite archive folder, set by updateLanguage.
     */
    static String langSuffix;
    /**
     * The whole of Big_Image.bin, loaded on first use for ids 2048 and up.
     */
    static byte[] bigImageData;
    /**
     * Per-channel values: added to each channel under flag 1, used as percentages under flag 4,
     * and compared when matching cached variants.
     */
    static int adjustRed, adjustGreen, adjustBlue;
    /**
     * Rows used by flags 2 and 8: under 2 each row is palette index, r, g, b; under 8 each row is
     * old colour, new colour.
     */
    static int[][] colorMap;
    /**
     * Three lookup tables summed into a gray level under flag 1: table 0 is indexed by the blue
     * byte, 1 by green, 2 by red.
     */
    static int[][] channelTable;
    /**
     * Recolour mode bits: 1 gray plus offset, 4 percent scale, 2 palette index replace, 8 colour
     * swap, 16 keep bytes unchanged in loadImageVariant.
     */
    static int drawFlags;
    /**
     * Plain images by id; a failed load leaves null here.
     */
    static DecodedImage[] images = new DecodedImage[3072];
    /**
     * Per id, up to three recoloured variants with the settings they were made with.
     */
    static CacheSlot[] imageCache = new CacheSlot[3072];
    /**
     * Loaded image chunk files at index (id>>7)+1, so index 0 stays unused.
     */
    static byte[][] imageChunks = new byte[8][];
    /**
     * Sprite archive files at index ((id-384)>>7)+1.
     */
    static byte[][] spriteChunks = new byte[20][];
    /**
     * Parsed .chr data for uncoloured draws, by sprite id.
     */
    static TileMapData[] sprites = new TileMapData[128];
    /**
     * Up to three recoloured copies per sprite id; spriteVariantCounts holds how many rows are in
     * use.
     */
    static TileMapData[][] spriteVariants = new TileMapData[3][128];
    static byte[] spriteVariantCounts = new byte[128];
    /**
     * Reused to build .chr paths and cleared before each use.
     */
    static StringBuffer pathBuffer = new StringBuffer(16);
    /**
     * CRC-32 table, built on the first call to decodePalettedImage.
     */
    static long[] crcTable = null;

    /**
     * Empties every parsed sprite so its arrays can be collected. Plain entries are set to null;
     * variant rows are emptied and then hidden by resetting the count to 0, so drawSpriteFrame
     * reparses the .chr on next use.
     */
    static void clearSprites() {
        int i, j;
        for (i = 0; i < 128; i++) {
            if (i >= 0) {
                if (sprites[i] != null) {
                    sprites[i].rectCount = 0;
                    sprites[i].rects = null;
                    for (j = 0; j < sprites[i].size; j++) {
                        sprites[i].partImages[j] = null;
                        sprites[i].partX[j] = null;
                        sprites[i].partY[j] = null;
                    }
                    sprites[i].size = 0;
                    sprites[i].partImages = null;
                    sprites[i].partX = null;
                    sprites[i].partY = null;
                    sprites[i].current = null;
                    sprites[i] = null;
                }
                // Only rows below the recorded count are emptied; the reset count makes lookups
                // ignore all rows.
                for (j = 0; j < spriteVariantCounts[i]; j++) {
                    if (spriteVariants[j][i] != null) {
                        spriteVariants[j][i].rectCount = 0;
                        spriteVariants[j][i].rects = null;
                        for (int k = 0; k < spriteVariants[j][i].size; k++) {
                            spriteVariants[j][i].partImages[k] = null;
                            spriteVariants[j][i].partX[k] = null;
                            spriteVariants[j][i].partY[k] = null;
                        }
                        spriteVariants[j][i].size = 0;
                        spriteVariants[j][i].partImages = null;
                        spriteVariants[j][i].partX = null;
                        spriteVariants[j][i].partY = null;
                        spriteVariants[j][i].current = null;
                    }
                }
                spriteVariantCounts[i] = 0;
            }
        }
    }

    /**
     * Releases every plain image and recoloured variant, recycling each bitmap not already
     * recycled, then asks the VM to collect. Chunk buffers and parsed sprites stay loaded, so
     * later loads rebuild images from the kept archive bytes.
     */
    public static void recycleImages() {
        for (int i = 3071; i >= 0; i--) {
            if (images[i] != null) {
                if (images[i].bitmap != null) {
                    if (!images[i].bitmap.isRecycled()) {
                        images[i].bitmap.recycle();
                    }
                    images[i].bitmap = null;
                }
            }
            images[i] = null;
            if (imageCache[i] != null) {
                for (int j = 0; j < imageCache[i].count; j++) {
                    imageCache[i].images[j] = null;
                }
                imageCache[i] = null;
            }
        }
        System.gc();
    }

    /**
     * Rewrites the PLTE chunk of the PNG held in src according to drawFlags, recomputes that
     * chunk's CRC so the file stays valid, and wraps the result. src itself is modified, so
     * callers pass a copy. Returns null for inputs of one byte or less, when no PLTE tag is found
     * after index 0, or when any step throws.
     */
    public static DecodedImage decodePalettedImage(byte[] src, int size) {
        if (src.length > 1) {
            // lazily build the CRC-32 lookup table
            if (crcTable == null) {
                crcTable = new long[256];
                for (int i = 0; i < 256; i++) {
                    long crc = i;
                    for (int j = 0; j < 8; j++) {
                        if ((crc & 1) == 1) {
                            // Reflected form of the standard CRC-32 polynomial, the one PNG chunk
                            // CRCs use.
                            crc = 0xedb88320L ^ (crc >> 1);
                        } else {
                            crc >>= 1;
                        }
                    }
                    crcTable[i] = crc;
                }
            }
        } else {
            return null;
        }
        try {
            // locate the PLTE chunk tag
            String[] plteMarker = new String[]{"50", "4c", "54", "45"};
            int n = 0;
            int i;
            // Compares the hex text of each byte against the tag letters; reading i+3 near the end
            // of the array can throw, which the catch turns into null.
            for (i = 0; i < size; i++) {
                if (Integer.toHexString(src[i]).equals(plteMarker[0]) && Integer.toHexString(src[i + 1]).equals(plteMarker[1])
                        && Integer.toHexString(src[i + 2]).equals(plteMarker[2]) && Integer.toHexString(src[i + 3]).equals(plteMarker[3])) {
                    n = i;
                    break;
                }
            }
            if (n == 0) {
                return null;
            }
            // The four bytes before the tag are the chunk's big-endian data length. For example,
            // 48 bytes gives 16 colours, with the data starting 8 bytes after plteStart and the
            // CRC right after the 48th data byte.
            int plteStart = n - 4;
            int numColors = ((src[plteStart] << 24) & 0xff000000) | ((src[plteStart + 1] << 16) & 0xff0000) | ((src[plteStart + 2] << 8) & 0xff00) | (src[plteStart + 3] & 0xff);
            numColors /= 3;
            int[] colors = new int[numColors];
            int ptr = plteStart + 4 + 4;
            int writePtr = ptr;
            for (i = 0; i < numColors; i++) {
                int c = ((src[ptr + 0] & 0xff) << 16) | ((src[ptr + 1] & 0xff) << 8) | (src[ptr + 2] & 0xff);
                colors[i] = c;
                ptr += 3;
                // Flag 1 replaces the colour with the gray level from channelTable, then adds the
                // adjust values per channel, clamped to 0..255. For example, gray 100 with
                // adjustRed 30 and adjustBlue -120 gives red 130 and blue 0.
                if ((drawFlags & 1) != 0) {
                    int gray = channelTable[0][c & 0xff] + channelTable[1][(c & 0xff00) >> 8] + channelTable[2][(c & 0xff0000) >> 16];
                    c = (gray << 16) | (gray << 8) | gray;
                    int cg = (c & 0xff00) >> 8, cb = c & 0xff;
                    int cr = ((c & 0xff0000) >> 16) + adjustRed;
                    if (cr >= 0xff) cr = 0xff;
                    if (cr <= 0) cr = 0;
                    cg += adjustGreen;
                    if (cg >= 0xff) cg = 0xff;
                    if (cg <= 0) cg = 0;
                    cb += adjustBlue;
                    if (cb >= 0xff) cb = 0xff;
                    if (cb <= 0) cb = 0;
                    colors[i] = (cr << 16) | (cg << 8) | cb;
                }
            }
            // Flags 4, 2 and 8 exclude each other in this order, and 4 applies on top of flag 1's
            // result. Under 4 each channel is scaled by its adjust value as a percent and capped
            // at 250: red 200 with adjustRed 150 gives 300, which is capped to 250.
            if ((drawFlags & 4) != 0) {
                int cr, cg, cb;
                for (i = 0; i < numColors; i++) {
                    int c = colors[i];
                    cr = ((c & 0xff0000) >> 16) * adjustRed / 100;
                    cg = ((c & 0xff00) >> 8) * adjustGreen / 100;
                    cb = (c & 0xff) * adjustBlue / 100;
                    if (cr > 250) cr = 250;
                    if (cg > 250) cg = 250;
                    if (cb > 250) cb = 250;
                    colors[i] = (cr << 16) | (cg << 8) | cb;
                }
            } else if ((drawFlags & 2) != 0) {
                // A negative first index disables the table. Each row writes its packed r, g, b
                // into the palette slot it names, so an index outside the palette throws and the
                // method returns null.
                if (colorMap != null && colorMap[0][0] >= 0) {
                    int s = colorMap.length;
                    for (i = 0; i < s; i++) {
                        colors[colorMap[i][0]] = Graphics.packColor(colorMap[i][1], colorMap[i][2], colorMap[i][3]);
                    }
                }
            } else if ((drawFlags & 8) != 0 && colorMap != null) {
                // Each palette colour equal to a row's first value becomes that row's second
                // value; n2 counts replacements, and the scan stops once they outnumber the rows.
                int s = colorMap.length, n2 = 0;
                for (i = 0; i < numColors; i++) {
                    for (int j = 0; j < s; j++) {
                        if (colors[i] == colorMap[j][0]) {
                            colors[i] = colorMap[j][1];
                            n2++;
                            break;
                        }
                    }
                    if (n2 > s) {
                        break;
                    }
                }
            }
            // Writes the palette back over the original bytes; writePtr ends just past the
            // palette, where the chunk CRC sits.
            for (i = 0; i < numColors; i++) {
                int c = colors[i];
                src[writePtr] = (byte) (c >> 16);
                src[writePtr + 1] = (byte) (c >> 8);
                src[writePtr + 2] = (byte) c;
                writePtr += 3;
            }
            // recompute the CRC over the chunk type and palette data
            i = plteStart + 4;
            n = i + 4 + (numColors * 3);
            // Starts from all ones and inverts at the end, as standard CRC-32 does; the result is
            // stored big-endian.
            long crc = 0xffffffffL;
            for (; i < n; i++) {
                crc = (crc >> 8) ^ crcTable[(int) ((src[i] ^ crc) & 0xff)];
            }
            int crcVal = (int) (crc ^ 0xffffffffL);
            src[writePtr + 0] = (byte) ((crcVal >> 24) & 255);
            src[writePtr + 1] = (byte) ((crcVal >> 16) & 255);
            src[writePtr + 2] = (byte) ((crcVal >> 8) & 255);
            src[writePtr + 3] = (byte) (crcVal & 255);
            // The image spans the whole buffer from 0 to size, so size must be the full PNG
            // length.
            return new DecodedImage(src, 0, size);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the cached plain image for imgId, loading it on first use. Ids of 0 or less give
     * null. Any exception stores and returns null, so a failed id is tried again on the next call.
     */
    public static DecodedImage loadImage(int imgId) {
        if (imgId <= 0) {
            return null;
        }
        if (images[imgId] != null) {
            return images[imgId];
        }
        try {
            int imgIdx, chunk, cnt, off, start, len;
            // Ids 2048 and up index Big_Image.bin directly with no fallback: a missing entry
            // returns the cache slot, which is still null.
            if (imgId >= 2048) {
                imgIdx = imgId - 2048;
                if (bigImageData == null) {
                    bigImageData = dataReader.loadAsset("Big_Image.bin");
                }
                // Archive layout shared by every chunk: byte 0 read unsigned gives the entry
                // count, the int at 0 times 4 plus 4 is where the data starts, and entry i spans
                // the offsets stored at 4+4i and 8+4i, relative to that start.
                cnt = (0xff & (bigImageData[0] + 256));
                off = Scene.readInt(0, bigImageData) * 4 + 4;
                start = Scene.readInt(imgIdx * 4 + 4, bigImageData);
                len = Scene.readInt((imgIdx + 1) * 4 + 4, bigImageData) - start;
                off += start;
                if (len > 0 && imgIdx < cnt) {
                    return images[imgId] = new DecodedImage(bigImageData, off, len);
                }
                return images[imgId];
            } else if (imgId >= 384) {
                imgIdx = imgId - 384;
                chunk = (imgIdx >> 7) + 1;
                if (spriteChunks[chunk] == null) {
                    spriteChunks[chunk] = dataReader.loadAsset("pak" + langSuffix + "/img" + chunk + ".bin");
                }
                imgIdx = imgIdx & 127;
                cnt = (0xff & (spriteChunks[chunk][0] + 256));
                off = Scene.readInt(0, spriteChunks[chunk]) * 4 + 4;
                start = Scene.readInt(imgIdx * 4 + 4, spriteChunks[chunk]);
                len = Scene.readInt((imgIdx + 1) * 4 + 4, spriteChunks[chunk]) - start;
                off += start;
                if (len > 0 && imgIdx < cnt) {
                    return images[imgId] = new DecodedImage(spriteChunks[chunk], off, len);
                }
            }
            // Ids below 384 use language chunk files of 128 entries: id 200 is entry 72 of
            // image2.bin.
            chunk = (imgId >> 7) + 1;
            imgIdx = imgId & 127;
            if (imageChunks[chunk] == null) {
                imageChunks[chunk] = dataReader.loadAsset(langCode + "/image" + chunk + ".bin");
                System.out.println(imageChunks[chunk]);
            }
            cnt = (0xff & (imageChunks[chunk][0] + 256));
            off = Scene.readInt(0, imageChunks[chunk]) * 4 + 4;
            start = Scene.readInt(imgIdx * 4 + 4, imageChunks[chunk]);
            len = Scene.readInt((imgIdx + 1) * 4 + 4, imageChunks[chunk]) - start;
            off += start;
            if (len > 0 && imgIdx < cnt) {
                return images[imgId] = new DecodedImage(imageChunks[chunk], off, len);
            }
            // Falls back to a loose PNG named by the id when the chunk has no entry for it.
            byte[] imgData = dataReader.loadAsset("image/" + imgId + ".png");
            return images[imgId] = new DecodedImage(imgData, 0, imgData.length);
        } catch (Exception e) {
            return (images[imgId] = null);
        }
    }

    /**
     * Returns imgId recoloured with drawParam as its mode. It reuses a cached variant whose mode
     * matches, and for flags 1 and 4 whose adjust values also match; otherwise it loads and
     * recolours a fresh copy. A drawParam of 0 or less uses the plain image cache instead.
     */
    public static DecodedImage loadImageVariant(int imgId, int drawParam) {
        if (imgId <= 0) {
            return null;
        }
        drawFlags = drawParam;
        if (drawParam > 0) {
            if (imageCache[imgId] != null) {
                int count = imageCache[imgId].count;
                // Searches the newest slot first, so the latest matching variant wins.
                for (int n = count - 1; n >= 0; n--) {
                    if (imageCache[imgId].images[n] != null) {
                        // Flags 1 and 4 depend on the adjust values, so those must match as well.
                        // Flags 2, 8 and 16 match on mode alone, so changing only colorMap reuses
                        // the old variant.
                        if (((drawFlags & 1) | (drawFlags & 4)) != 0) {
                            if (imageCache[imgId].modes[n] == drawFlags
                                    && imageCache[imgId].reds[n] == adjustRed
                                    && imageCache[imgId].greens[n] == adjustGreen
                                    && imageCache[imgId].blues[n] == adjustBlue) {
                                return imageCache[imgId].images[n];
                            }
                        } else if (((drawFlags & 8) | (drawFlags & 2) | (drawFlags & 16)) != 0) {
                            if (imageCache[imgId].modes[n] == drawFlags) {
                                return imageCache[imgId].images[n];
                            }
                        }
                    }
                }
            }
        } else if (images[imgId] != null) {
            return images[imgId];
        }
        drawFlags = drawParam;
        // On a miss, the next slot is reserved and the current settings are recorded in it before
        // loading; lookups skip slots whose image is still null.
        if (imageCache[imgId] == null) {
            imageCache[imgId] = new CacheSlot();
            imageCache[imgId].count = 0;
        }
        CacheSlot cache = imageCache[imgId];
        byte slot = cache.count;
        cache.reds[slot] = adjustRed;
        cache.greens[slot] = adjustGreen;
        cache.blues[slot] = adjustBlue;
        cache.modes[slot] = drawFlags;
        cache.count += 1;
        // At most three variants are counted per id.
        if (cache.count >= 3) {
            cache.count = 3;
        }
        try {
            int off, start, len, cnt, imgIdx, chunk;
            byte[] imgData;
            if (imgId >= 384) {
                imgIdx = imgId - 384;
                chunk = (imgIdx >> 7) + 1;
                if (spriteChunks[chunk] == null) {
                    spriteChunks[chunk] = dataReader.loadAsset("pak" + langSuffix + "/img" + chunk + ".bin");
                }
                imgIdx = imgIdx & 127;
                cnt = (0xff & (spriteChunks[chunk][0] + 256));
                off = Scene.readInt(0, spriteChunks[chunk]) * 4 + 4;
                start = Scene.readInt(imgIdx * 4 + 4, spriteChunks[chunk]);
                len = Scene.readInt((imgIdx + 1) * 4 + 4, spriteChunks[chunk]) - start;
                off += start;
                if (len > 0 && imgIdx < cnt) {
                    // Copies the entry because decodePalettedImage rewrites palette bytes in
                    // place, which would otherwise recolour the shared archive buffer.
                    imgData = new byte[len];
                    System.arraycopy(spriteChunks[chunk], off, imgData, 0, len);
                    if (drawFlags > 0) {
                        // Flag 16 caches the copied bytes unchanged as a variant.
                        if ((drawFlags & 16) != 0) {
                            return imageCache[imgId].images[slot] = new DecodedImage(imgData, 0, len);
                        }
                        return imageCache[imgId].images[slot] = decodePalettedImage(imgData, len);
                    }
                    return images[imgId] = new DecodedImage(imgData, 0, len);
                }
            }
            chunk = (imgId >> 7) + 1;
            if (imageChunks[chunk] == null) {
                imageChunks[chunk] = dataReader.loadAsset(langCode + "/image" + chunk + ".bin");
            }
            imgIdx = imgId & 127;
            cnt = (0xff & (imageChunks[chunk][0] + 256));
            off = Scene.readInt(0, imageChunks[chunk]) * 4 + 4;
            start = Scene.readInt(imgIdx * 4 + 4, imageChunks[chunk]);
            len = Scene.readInt((imgIdx + 1) * 4 + 4, imageChunks[chunk]) - start;
            off += start;
            DecodedImage result;
            if (len > 0 && imgIdx < cnt) {
                imgData = new byte[len];
                System.arraycopy(imageChunks[chunk], off, imgData, 0, len);
                if (drawFlags > 0) {
                    if ((drawFlags & 16) != 0) {
                        result = imageCache[imgId].images[slot] = new DecodedImage(imgData, 0, len);
                    } else {
                        result = imageCache[imgId].images[slot] = decodePalettedImage(imgData, len);
                    }
                } else {
                    result = images[imgId] = new DecodedImage(imgData, 0, len);
                }
            } else {
                // With no chunk entry, a loose PNG is loaded and stored in the variant slot;
                // unless flag 16 is set, it goes through the palette rewrite.
                imgData = dataReader.loadAsset("/image/" + imgId + ".png");
                cnt = imgData.length;
                if ((drawFlags & 16) != 0) {
                    result = imageCache[imgId].images[slot] = new DecodedImage(imgData, 0, cnt);
                } else {
                    result = imageCache[imgId].images[slot] = decodePalettedImage(imgData, cnt);
                }
            }
            drawFlags = 0;
            return result;
        } catch (Exception e) {
            return (images[imgId] = null);
        }
    }

    /**
     * Cuts entry imgIdx out of an image block at dataOff: an int count, then count int offsets
     * relative to the data after the table. For example, a count of 3 at dataOff 100 puts the
     * table at 104 and the data at 116. The last entry runs to the end of data. With drawParam
     * above 0 the entry is copied and recoloured using the current drawFlags, not drawParam
     * itself.
     */
    static DecodedImage readSubImage(int imgIdx, byte[] data, int dataOff, int drawParam) {
        int numImages = Scene.readInt(dataOff, data);
        int off = (Scene.readInt(dataOff, data) * 4) + dataOff + 4 + Scene.readInt(imgIdx * 4 + dataOff + 4, data);
        int len = Scene.readInt((imgIdx + 1) * 4 + dataOff + 4, data) - Scene.readInt(imgIdx * 4 + dataOff + 4, data);
        if (imgIdx == numImages - 1) {
            len = data.length - off;
        }
        if (len > 0 && imgIdx < numImages) {
            if (drawParam > 0) {
                byte[] sub = new byte[len];
                System.arraycopy(data, off, sub, 0, len);
                return decodePalettedImage(sub, len);
            }
            return new DecodedImage(data, off, len);
        }
        return null;
    }

    /**
     * Sets the path parts from settings.localeFlag: 0 gives en/_en, 1 gives tc/_tc, 2 gives
     * sc/_sc, 4 gives jp/_jp. Any other value keeps en with an empty suffix, so sprite archives
     * are read from pak/ rather than pak_en/.
     */
    public static void updateLanguage() {
        langCode = "en";
        langSuffix = "";
        if (settings.localeFlag == 0) {
            langCode = "en";
            langSuffix = "_en";
        } else if (settings.localeFlag == 1) {
            langCode = "tc";
            langSuffix = "_tc";
        } else if (settings.localeFlag == 2) {
            langCode = "sc";
            langSuffix = "_sc";
        } else if (settings.localeFlag == 4) {
            langCode = "jp";
            langSuffix = "_jp";
        }
    }

    /**
     * Draws one frame of a .chr sprite at x, y, parsing and caching the file on first use: one
     * plain copy and up to three recoloured copies. Each frame lists parts, and each part is drawn
     * either as a whole image from the sprite archive range or as a rectangle of the sprite's
     * packed or embedded images. A flip of 1 mirrors every part's x offset about x.
     */
    static void drawSpriteFrame(int spriteId, int frame, int x, int y, int flip, int drawParam) {
        // Clears mode bits 2 and 8, so sprites are recoloured only through the other bits.
        drawParam = drawParam & (0xffffffff ^ (2 | 8));
        if (spriteId <= 0) {
            return;
        }
        TileMapData sd = null;
        drawFlags = drawParam;
        boolean found = false;
        if (drawParam > 0) {
            for (int v = 0; v < spriteVariantCounts[spriteId]; v++) {
                if (spriteVariants[v][spriteId] != null) {
                    if (((drawFlags & 1) | (drawFlags & 4)) != 0) {
                        // A recoloured copy is reused only when its adjust values match the
                        // current ones.
                        if (spriteVariants[v][spriteId].red == adjustRed
                                && spriteVariants[v][spriteId].green == adjustGreen
                                && spriteVariants[v][spriteId].blue == adjustBlue) {
                            sd = spriteVariants[v][spriteId];
                            found = true;
                            break;
                        }
                    } else if (((drawFlags & 8) | (drawFlags & 2)) != 0) {
                        if (spriteVariants[v][spriteId].originY == 0) {
                            sd = spriteVariants[v][spriteId];
                            found = true;
                            break;
                        }
                    }
                }
            }
        } else if (sprites[spriteId] != null) {
            sd = sprites[spriteId];
            found = true;
        }
        if (!found) {
            byte[] chrData, fnt;
            int cnt, off;
            pathBuffer.delete(0, pathBuffer.length());
            // The path is pak plus the language suffix, then the sprite id, for example
            // pak_en/12.chr; a null result leaves sd null, and nothing is drawn.
            if ((chrData = dataReader.loadAsset(pathBuffer.append("pak" + langSuffix + "/").append(spriteId).append(".chr").toString())) != null) {
                if (drawFlags > 0) {
                    // when the three rows are full, the newest variant takes the last one
                    sd = (spriteVariants[Math.min(spriteVariantCounts[spriteId], 2)][spriteId] = new TileMapData());
                    sd.red = adjustRed;
                    sd.green = adjustGreen;
                    sd.blue = adjustBlue;
                    sd.originY = 0;
                    if (spriteVariantCounts[spriteId] < 3) {
                        spriteVariantCounts[spriteId] += 1;
                    }
                } else {
                    sd = (sprites[spriteId] = new TileMapData());
                }
                // Bytes before 10 are not parsed, except byte 1, which gives the format. Byte 10
                // is the rectangle count, followed by four shorts per rectangle: source x, source
                // y, width and height, with the last two read unsigned when drawn.
                off = 10;
                sd.rectCount = (0xff & (chrData[off] + 256));
                off = off + 1;
                sd.rects = new short[sd.rectCount * 4];
                for (int k = 0; k < sd.rectCount; k++) {
                    sd.rects[k * 4 + 0] = Scene.readShort(off, chrData);
                    off = off + 2;
                    sd.rects[k * 4 + 1] = Scene.readShort(off, chrData);
                    off = off + 2;
                    sd.rects[k * 4 + 2] = Scene.readShort(off, chrData);
                    off = off + 2;
                    sd.rects[k * 4 + 3] = Scene.readShort(off, chrData);
                    off = off + 2;
                }
                // The next byte gives the frame count. Each frame has a part-count byte followed
                // by that many triples of shorts: part reference, x offset and y offset.
                sd.size = (0xff & (chrData[off] + 256));
                off = off + 1;
                sd.partImages = new short[sd.size][];
                sd.partX = new short[sd.size][];
                sd.partY = new short[sd.size][];
                short[] arr1;
                short[] arr2;
                for (int k = 0; k < sd.size; k++) {
                    off = off + 1;
                    cnt = (0xff & (chrData[off - 1] + 256));
                    arr1 = (sd.partImages[k] = new short[cnt]);
                    arr2 = (sd.partX[k] = new short[cnt]);
                    sd.partY[k] = new short[cnt];
                    for (int j = 0; j < arr1.length; j++) {
                        arr1[j] = Scene.readShort(off, chrData);
                        off = off + 2;
                        arr2[j] = Scene.readShort(off, chrData);
                        off = off + 2;
                        sd.partY[k][j] = Scene.readShort(off, chrData);
                        off = off + 2;
                    }
                }
                // format '3' keeps per-frame images inside the file, others carry one packed image
                if (chrData[1] == 51) {
                    fnt = chrData;
                    // Embedded images start at off with their own count table. The whole buffer is
                    // kept, and readSubImage cuts each image out lazily, with separate caches for
                    // plain and recoloured draws.
                    if ((cnt = Scene.readInt(off, chrData)) > 0) {
                        sd.bytes = fnt;
                        sd.imageDataOffset = off;
                        sd.items = new DecodedImage[cnt];
                        sd.slots = new DecodedImage[cnt];
                    }
                    sd.current = null;
                } else {
                    // An unsigned short length precedes the packed image, which is copied out so
                    // recolouring leaves chrData intact.
                    cnt = Scene.toUnsigned(Scene.readShort(off, chrData));
                    off = off + 2;
                    fnt = new byte[cnt];
                    System.arraycopy(chrData, off, fnt, 0, cnt);
                    if (drawFlags > 0) {
                        sd.current = decodePalettedImage(fnt, cnt);
                    } else {
                        sd.current = new DecodedImage(fnt, 0, fnt.length);
                    }
                }
            }
        }
        if (sd == null) {
            return;
        }
        int off;
        // Frames past the end clamp to the last frame.
        if (frame > sd.partImages.length - 1) {
            frame = sd.partImages.length - 1;
        }
        short[] arr1 = sd.partImages[frame];
        short[] xx = sd.partX[frame];
        short[] yy = sd.partY[frame];
        for (int k = 0; k < arr1.length; k++) {
            // Part references are read unsigned: 0 is skipped, 128 and up name sprite-archive
            // image 384 + (ref - 128), drawn whole, and lower values select the rectangle starting
            // at ref*4 in rects.
            off = Scene.toUnsigned(arr1[k]);
            if (off <= 0) {
                continue;
            }
            if (off >= 128) {
                DecodedImage di = loadImageVariant(384 + (off - 128), drawParam);
                if (di != null) {
                    int tempX = xx[k];
                    int tempY = yy[k];
                    int w = di.getWidth();
                    // Mirroring moves the part to the other side of x: offset 10 with width 20
                    // becomes -30.
                    if (flip == 1) {
                        tempX = -(tempX + w);
                    }
                    painter.drawRegion(di, 0, 0, w, di.getHeight(), x + tempX, y + tempY, flip);
                }
                continue;
            }
            off = off << 2;
            if (off <= 0) {
                continue;
            }
            int fx = sd.rects[off];
            int yoff = sd.rects[off + 1];
            int fw = Scene.toUnsigned(sd.rects[off + 2]);
            int fh = Scene.toUnsigned(sd.rects[off + 3]);
            int tempX = xx[k];
            int tempY = yy[k];
            if (flip == 1) {
                tempX = -(fw + tempX);
            }
            // Packed-image sprites draw the rectangle from sd.current; embedded-image sprites draw
            // the part's own image at the rectangle's size.
            if (sd.current != null) {
                painter.drawRegion(sd.current, fx, yoff, fw, fh, x + tempX, y + tempY, flip);
            }
            if (sd.bytes != null) {
                DecodedImage di = null;
                // Here the raw reference indexes the embedded images.
                int imgIdx = arr1[k];
                if (drawParam > 0) {
                    if (sd.slots[imgIdx] == null) {
                        sd.slots[imgIdx] = readSubImage(imgIdx, sd.bytes, sd.imageDataOffset, drawParam);
                    }
                    di = sd.slots[imgIdx];
                } else {
                    if (sd.items[imgIdx] == null) {
                        sd.items[imgIdx] = readSubImage(imgIdx, sd.bytes, sd.imageDataOffset, 0);
                    }
                    di = sd.items[imgIdx];
                }
                painter.drawRegion(di, 0, 0, fw, fh, x + tempX, y + tempY, flip);
            }
        }
    }

    /**
     * Draws a region of the image as loaded by loadImageVariant; a flip of 1 goes through
     * drawRegion with mirroring, and any other value goes through drawSimple.
     */
    static void drawImage(int imgId, int fx, int yoff, int fw, int fh, int x, int y, int flip, int drawParam) {
        DecodedImage img = loadImageVariant(imgId, drawParam);
        if (flip == 1) {
            painter.drawRegion(img, fx, yoff, fw, fh, x, y, flip);
        } else {
            painter.drawSimple(img, fx, yoff, fw, fh, x, y);
        }
    }
}
