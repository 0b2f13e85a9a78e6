/*
 * Checks that EventClass posts one tracking event as a form body to the address in the report.url
 * system property. It also checks that a failed upload is logged, not thrown, using a local JDK
 * HttpServer that records each decoded request.
 */
package tw.brareto.com.outstanding_cayenne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EventClassTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runUploadsInline() {
        // Runs AsyncTask work on the calling thread, so an upload has finished by the time
        // LogEvent_Tracking returns and the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @Test
    public void eventCarriesUserUuidAndParameters() throws Exception {
        List<Map<String, String>> received = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            Map<String, String> fields = new TreeMap<>();
            // Splits on & and then on the first = only; values are URL-decoded as UTF-8, so 關卡
            // comes back as it was sent.
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                fields.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
            received.add(fields);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        try {
            new EventClass(context, "4321").LogEvent_Tracking(7, 2, 11, "關卡", 13, "boss", "clear");
        } finally {
            // Stopped in finally so the port is freed even if the call throws.
            server.stop(0);
        }

        Map<String, String> expected = new TreeMap<>(Map.of("intGameIndex", "7", "intActionType", "2",
                "strUUID", WasabiiInfo.getUUID(context), "intUserIDIndex", "4321", "strOS", "Android",
                "intPar1", "11", "strPar2", "關卡", "intPar3", "13", "strPar4", "boss", "strPar5", "clear"));
        // Exactly one request must arrive: 7 and 2 as game index and action type, 4321 as user
        // index, plus the stored UUID and Android, and the last five arguments as intPar1 to
        // strPar5.
        assertEquals(List.of(expected), received);
    }

    @Test
    public void uploadFailureIsLoggedNotThrown() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // the upload's connection should fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("report.url", "http://127.0.0.1:" + closedPort + "/report");
        new EventClass(context, "4321").LogEvent_Tracking(7, 2, 11, "a", 13, "b", "c");

        // Reaching this line shows no exception escaped; at least one ERROR entry under tag Event
        // must be logged.
        assertTrue(ShadowLog.getLogsForTag("Event").stream().anyMatch(log -> log.type == Log.ERROR));
    }
}
