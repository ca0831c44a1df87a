/*
 * Receives a base64-encoded TIFF from React Native, writes it to the app cache, converts one TIFF
 * page to an image file, then decodes that image and re-saves it as a heavily compressed JPEG. The
 * promise resolves with the JPEG path. readTiff only starts a worker thread that runs readTiff_,
 * and readTiff_ settles the promise on that thread. The stored context supplies the cache
 * directory.
 */
package ar.gob.renlebex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.beyka.tiffbitmapfactory.IProgressListener;
import org.beyka.tiffbitmapfactory.TiffConverter;

public class TiffReaderModule extends ReactContextBaseJavaModule {

    ReactApplicationContext context;

    TiffReaderModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns at once; the caller waits on the promise, which is resolved or rejected later from
     * the worker thread.
     */
    @ReactMethod
    public void readTiff(String base64Tiff, final int page, String codMesa, String electionMode, final Promise promise) {
        // Conversion runs on a separate high-priority thread
        Runnable r = new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                readTiff_(base64Tiff, page, codMesa, electionMode, promise);
            }
        };

        Thread thread = new Thread(r);
        thread.start();

    }

    void readTiff_(String base64Tiff, final int page, String codMesa, String electionMode, final Promise promise) {
        try {
            Log.d("TiffReaderModule", "Create event called");
            byte[] decodedString = Base64.decode(base64Tiff, Base64.DEFAULT);
            // Store the file in the app's internal cache directory
            File cacheDir = context.getCacheDir();
            // The name joins page, codMesa and electionMode, so page 2, codMesa "15" and mode "X"
            // give "2mesa15X.tiff". The same inputs reuse and overwrite the same files.
            File tiffFile = new File(cacheDir, page + "mesa" + codMesa + electionMode + ".tiff");
            String cachePath = cacheDir.getCanonicalPath();
            // The canonical-path check rejects any name whose parts contain separators or ".."
            // that resolve outside the cache directory.
            if (!tiffFile.getCanonicalPath().startsWith(cachePath + File.separator)) {
                throw new IOException("Invalid file name: " + tiffFile.getName());
            }
            FileOutputStream fos = new FileOutputStream(tiffFile);
            fos.write(decodedString);
            fos.close();
            Log.d("TiffReaderModule", "File saved to: " + tiffFile.getAbsolutePath());

            TiffConverter.ConverterOptions options = new TiffConverter.ConverterOptions();
            options.throwExceptions = false;
            // This is 1048576 × 1000 bytes, a budget of 1000 MiB.
            options.availableMemory = 1048576L * 1000;
            // TIFF directories are zero-based, so page 0 is the first page.
            options.readTiffDirectory = page; /* Index starts from 0 */

            IProgressListener l = new IProgressListener() {
                @Override
                public void reportProgress(long convertedPixelsCount, long totalPixelsCount) {
                    Log.d("TiffReaderModule", String.format("Processed %d pixels from %d", convertedPixelsCount, totalPixelsCount));
                }
            };
            String newFileName = tiffFile.toString().replace(".tiff", ".jpg");
            TiffConverter.convertTiffPng(tiffFile.toString(), newFileName, options, l);

            Bitmap tiffBmp = BitmapFactory.decodeFile(newFileName);

            // For example, "2mesa15X.jpg" becomes "2mesa15Xreread.jpg".
            String jpegPath = newFileName.replace(".jpg","reread.jpg");
            File jpegFile = new File(jpegPath);
            try (FileOutputStream out = new FileOutputStream(jpegFile)) {
                // Quality 10 on the 0–100 scale. If decodeFile returned null, this call throws,
                // and the catch below rejects the promise.
                tiffBmp.compress(Bitmap.CompressFormat.JPEG, 10, out);
            }
            Log.d("newPngFile", jpegPath);


            promise.resolve(jpegPath);

        } catch (Exception e) {

            Log.e("TiffReaderModule", "Error while reading TIFF file", e);
            // Every failure, including the path check above, rejects with the same code.
            promise.reject("Create Event Error", e);
        }
    }

    @Override
    public String getName() {
        // React Native uses this name to find the module from JavaScript.
        return "TiffReaderModule";
    }
}
