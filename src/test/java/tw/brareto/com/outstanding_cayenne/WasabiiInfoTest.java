/*
 * Checks that WasabiiInfo hands out one random UUID, stored in SharedPreferences so it survives a
 * cleared static cache, and that the key is read from the key file, empty when that file is
 * absent.
 */
package tw.brareto.com.outstanding_cayenne;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WasabiiInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Clears the in-memory cache, as a new launch of the app does. */
    private static void relaunch() throws Exception {
        // Nulls the static UniqueUUID field by reflection, so the next getUUID call cannot reuse
        // the in-memory value.
        Field cache = WasabiiInfo.class.getDeclaredField("UniqueUUID");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @Test
    public void uuidIsRandomStoredAndKeptAcrossLaunches() throws Exception {
        relaunch();
        String uuid = WasabiiInfo.getUUID(context);
        // Round-tripping through UUID.fromString proves the value is in canonical UUID form.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, WasabiiInfo.getUUID(context));
        assertEquals(uuid, context.getSharedPreferences("WASABII_INFO", Context.MODE_PRIVATE).getString("uuid", null));
        relaunch();
        // After the cache is cleared the same value returns, read back from the stored preference.
        assertEquals(uuid, WasabiiInfo.getUUID(context));
    }

    @Test
    public void keyIsTheKeyFileOrEmpty() throws Exception {
        assertEquals("", WasabiiInfo.getWasabiiKey(context));
        try (OutputStream out = context.openFileOutput(WasabiiInfo.WasabiiKeyFileName, Context.MODE_PRIVATE)) {
            out.write("key-123".getBytes());
        }
        assertEquals("key-123", WasabiiInfo.getWasabiiKey(context));
    }
}
