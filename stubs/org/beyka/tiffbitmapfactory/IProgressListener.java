// Stand-in for Android-TiffBitmapFactory's listener (not served here).
package org.beyka.tiffbitmapfactory;

public interface IProgressListener {
    void reportProgress(long processedPixels, long totalPixels);
}
