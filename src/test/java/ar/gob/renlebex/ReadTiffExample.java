/*
 * Runs the TIFF reader module outside a device under Robolectric, feeding it a file and settings
 * from system properties and printing how its promise settled.
 */
package ar.gob.renlebex;

import static org.mockito.Mockito.mock;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the app's JavaScript part of the README's example. */
@RunWith(RobolectricTestRunner.class)
public class ReadTiffExample {

    /**
     * Gets the module through TiffReaderPackage, as React Native would, and returns the arguments
     * of the first promise call.
     */
    static Object[] readTiff(byte[] tiff, int page, String codMesa, String electionMode) throws Exception {
        CompletableFuture<Object[]> settled = new CompletableFuture<>();
        // Every call on this mock, resolve or reject alike, completes the future with that call's
        // arguments.
        Promise promise = mock(Promise.class, call -> {
            settled.complete(call.getArguments());
            return null;
        });
        for (NativeModule module : new TiffReaderPackage().createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
            if (module.getName().equals("TiffReaderModule")) {
                ((TiffReaderModule) module).readTiff(Base64.getEncoder().encodeToString(tiff), page, codMesa, electionMode, promise);
            }
        }
        // Throws TimeoutException if the module never settles the promise within one minute.
        return settled.get(1, TimeUnit.MINUTES);
    }

    @Test
    public void run() throws Exception {
        // Needs the tiff, page, mesa, mode and out properties; an unset page gives null and fails
        // when unboxed to int.
        Object[] settled = readTiff(Files.readAllBytes(Paths.get(System.getProperty("tiff"))), Integer.getInteger("page"), System.getProperty("mesa"), System.getProperty("mode"));
        System.out.println(Arrays.toString(settled));
        // A single argument is taken as the resolved JPEG path and copied to out; a rejection
        // passes a code and an error, so nothing is copied.
        if (settled.length == 1) {
            Files.copy(Paths.get((String) settled[0]), Paths.get(System.getProperty("out")), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
