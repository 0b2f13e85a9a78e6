package tw.brareto.com.outstanding_cayenne;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The library's example: plays the host game's part under Robolectric. Run it as the README says,
 * against the report server stand-in; -DuserId=... tries another player.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context context = RuntimeEnvironment.getApplication();

        // The game's login leaves the key file behind.
        try (OutputStream key = context.openFileOutput(WasabiiInfo.WasabiiKeyFileName, Context.MODE_PRIVATE)) {
            key.write("example-key".getBytes());
        }
        EventClass events = new EventClass(context, System.getProperty("userId", "1001"));
        events.LogEvent_Tracking(7, 1, 1, "stage", 3, "forest", "start");
        events.LogEvent_Tracking(7, 2, 2, "關卡", 5, "boss", "clear");
        System.out.println("UUID: " + WasabiiInfo.getUUID(context));
        System.out.println("Key: " + WasabiiInfo.getWasabiiKey(context));

        background.runAll(); // both events go out
        shadowOf(getMainLooper()).idle();
    }
}
