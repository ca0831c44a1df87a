// Stand-in for Android-TiffBitmapFactory's converter (not served here): uses the JDK's TIFF reader.
package org.beyka.tiffbitmapfactory;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.*;
import javax.imageio.stream.*;

public class TiffConverter {

    public static class ConverterOptions {
        public boolean throwExceptions;
        public long availableMemory;
        public int readTiffDirectory;
    }

    /**
     * The availableMemory option is ignored in this stub, whereas the library's converter uses it
     * to cap decoding memory.
     */
    public static boolean convertTiffPng(String tiffPath, String pngPath, ConverterOptions options, IProgressListener listener) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(tiffPath))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
            reader.setInput(in);
            BufferedImage image = reader.read(options.readTiffDirectory);
            long pixels = (long) image.getWidth() * image.getHeight();
            listener.reportProgress(pixels, pixels);
            return ImageIO.write(image, "png", new File(pngPath));
        } catch (Exception e) {
            if (options.throwExceptions) {
                throw new RuntimeException(e);
            }
            return false;
        }
    }
}
