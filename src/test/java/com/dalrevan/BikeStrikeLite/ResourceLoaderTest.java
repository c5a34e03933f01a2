/*
 * Tests ResourceLoader's palette rewriting and its caches of recoloured images and sprites, using
 * small paletted PNGs built in memory with ImageIO. The colour adjustment is read from static
 * fields (drawFlags, adjustRed, adjustGreen, adjustBlue and colorMap), so each test sets the ones
 * it needs. reset clears them, the chunk and the cached entries afterwards so nothing carries into
 * the next test.
 */
package com.dalrevan.BikeStrikeLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.render.DecodedImage;
import app.render.Scene;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** decodePalettedImage: the palette rewritten by the colour adjustment, with its CRC; the recoloured variants kept. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {
    /**
     * Encodes image as PNG bytes in memory.
     */
    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Offset of a four-character chunk type; the tag must occur in data, because the scan stops
     * only on a match.
     */
    private static int find(byte[] data, String tag) {
        for (int i = 0; ; ++i) {
            if (new String(data, i, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals(tag)) {
                return i;
            }
        }
    }

    @After
    public void reset() {
        ResourceLoader.drawFlags = 0;
        ResourceLoader.colorMap = null;
        ResourceLoader.imageChunks[3] = null;
        ResourceLoader.imageCache[256] = null;
        ResourceLoader.clearSprites();
    }

    @Test
    public void thePaletteIsRewrittenWithACorrectCrc() throws Exception {
        byte[] r = {(byte) 200, 10};
        byte[] g = {100, 20};
        byte[] b = {(byte) 180, 30};
        byte[] data = png(new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, r, g, b)));
        // Scaling by 150, 50 and 100 percent, capped at 250: entry 0 goes from 200,100,180 to
        // 250,50,180 and entry 1 from 10,20,30 to 15,10,30.
        ResourceLoader.adjustRed = 150;
        ResourceLoader.adjustGreen = 50;
        ResourceLoader.adjustBlue = 100;
        // 4: scale each channel by a percentage, at most 250
        ResourceLoader.drawFlags = 4;
        assertNotNull(ResourceLoader.decodePalettedImage(data, data.length));
        // The palette bytes start 4 after the type tag; the CRC follows the 6 palette bytes,
        // big-endian, and covers type and data, as PNG requires.
        int plte = find(data, "PLTE");
        int[] expected = {250, 50, 180, 15, 10, 30};
        for (int i = 0; i < 6; ++i) {
            assertEquals(expected[i], data[plte + 4 + i] & 0xff);
        }
        CRC32 crc = new CRC32();
        crc.update(data, plte, 4 + 6);
        assertEquals((int) crc.getValue(), java.nio.ByteBuffer.wrap(data, plte + 10, 4).getInt());

        // 2: set listed palette entries to a colour
        ResourceLoader.drawFlags = 2;
        // The change is made in place on data, so entry 1's blue byte becomes 3 while entry 0
        // keeps the 250 from the earlier scaling.
        ResourceLoader.colorMap = new int[][] {{1, 1, 2, 3}};
        ResourceLoader.decodePalettedImage(data, data.length);
        assertEquals(3, data[plte + 9]);
        assertEquals(250, data[plte + 4] & 0xff);
    }

    @Test
    public void eachImageVariantIsFoundOnlyUnderTheFlagsItWasMadeWith() throws Exception {
        byte[] rgb = {1, 2};
        byte[] image = png(new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, rgb, rgb, rgb)));
        // image 256: chunk 3, image 0
        ResourceLoader.imageChunks[3] = ByteBuffer.allocate(12 + image.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(2).putInt(0).putInt(image.length).put(image).array();
        // The same image under flags 16 and under flags 2 gives two objects, and each is returned
        // again for its own flags.
        DecodedImage raw = ResourceLoader.loadImageVariant(256, 16);
        DecodedImage mapped = ResourceLoader.loadImageVariant(256, 2);
        assertNotNull(mapped);
        assertNotSame(raw, mapped);
        assertSame(mapped, ResourceLoader.loadImageVariant(256, 2));
        assertSame(raw, ResourceLoader.loadImageVariant(256, 16));
    }

    @Test
    public void aFourthRecolouringOfASpriteTakesTheLastRow() {
        Scene.context = RuntimeEnvironment.getApplication();
        ResourceLoader.dataReader = new Scene();
        ResourceLoader.langSuffix = "_en";
        // Four recolourings with red 1 to 4 under flag 4: the count stops at 3 and the fourth
        // takes the last row, index 2.
        for (int red = 1; red <= 4; ++red) {
            ResourceLoader.adjustRed = red;
            ResourceLoader.drawSpriteFrame(Constants.bikeSpriteId, 0, 0, 0, 0, 4);
        }
        assertEquals(3, ResourceLoader.spriteVariantCounts[Constants.bikeSpriteId]);
        assertEquals(4, ResourceLoader.spriteVariants[2][Constants.bikeSpriteId].red);
    }

    @Test
    public void anImageWithoutAPaletteIsRefused() throws Exception {
        byte[] data = png(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
        // A truecolour PNG has no palette, and a one-byte buffer is no PNG; both give null.
        assertNull(ResourceLoader.decodePalettedImage(data, data.length));
        assertNull(ResourceLoader.decodePalettedImage(new byte[1], 1));
    }
}
