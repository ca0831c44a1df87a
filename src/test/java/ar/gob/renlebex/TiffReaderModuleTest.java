/*
 * Checks the TIFF reader module end to end: one test builds a two-page TIFF in memory and expects
 * the chosen page as a JPEG in the cache directory, the other expects a rejection when the table
 * code holds path segments.
 */
package ar.gob.renlebex;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiffReaderModuleTest {

    @Test
    public void resolvesWithTheAskedPageAsJpegInTheCache() throws Exception {
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        var out = ImageIO.createImageOutputStream(tiff);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        // Pages are 40x10 and 30x20, because the height is 50 minus the width.
        for (int width : new int[] {40, 30}) {
            writer.writeToSequence(new IIOImage(new BufferedImage(width, 50 - width, BufferedImage.TYPE_INT_RGB), null, null), null);
        }
        writer.endWriteSequence();
        out.flush();
        // Page index 1 asks for the second page, so the JPEG must be 30x20.
        Object[] settled = ReadTiffExample.readTiff(tiff.toByteArray(), 1, "123", "X");
        // The expected name joins the page, "mesa", the table code, the mode and "reread.jpg".
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "1mesa123Xreread.jpg").getPath(), settled[0]);
        BufferedImage page = ImageIO.read(new File((String) settled[0]));
        assertEquals("30x20", page.getWidth() + "x" + page.getHeight());
    }

    @Test
    public void rejectsANameLeadingOutOfTheCache() throws Exception {
        Object[] settled = ReadTiffExample.readTiff(new byte[1], 0, "/../../x", "X");
        assertEquals("Create Event Error", settled[0]);
        // The expected message names xX.tiff, built from only the last segment of "/../../x" plus
        // the mode.
        assertEquals("Invalid file name: xX.tiff", ((Exception) settled[1]).getMessage());
    }
}
