/*
 * Checks DownloadService's lifecycle. The intent that MainActivity's start-up sends creates a
 * service whose receiver is registered for the player actions and is unregistered on destroy. Also
 * checks that DownloadHelper's FileDownloadTask saves an HTTP response into the save folder,
 * fetching it from a real local server.
 */
package app.download.service;

import android.content.Intent;

import app.download.ui.MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * True when the application's shadow lists this service's receiver among the receivers that
     * match an intent carrying this action.
     */
    public static boolean listens(DownloadService service, String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).contains(service.receiver);
    }

    @Test
    public void serviceStartedByBrowsingListensBindsAndUnregistersOnDestroy() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Reuses the intent the browser actually sent, so the service is built the way the app
        // starts it.
        Intent started = shadowOf(activity).getNextStartedService();
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, started).create();
        DownloadService service = controller.get();
        for (String action : new String[]{"close", "play", "next", "back"}) {
            assertTrue(action, listens(service, action));
        }
        // onBind must hand back the service's own binder field.
        assertSame(service.binder, service.onBind(started));
        controller.destroy();
        // After destroy, play no longer reaches the receiver, which shows it was unregistered.
        assertFalse(listens(service, "play"));
    }

    @Test
    public void fileDownloadTaskFetchesTheUrlIntoTheSaveFolder() throws Exception {
        byte[] body = "mp4 bytes from the local server".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is then read back through getAddress for
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            // The length sent must equal body.length, because it becomes the Content-Length the
            // task reads against.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            DownloadHelper helper = new DownloadHelper(Robolectric.setupActivity(MainActivity.class));
            helper.fileName = "clip.mp4";
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            // get waits for the task and returns the path the file was saved to.
            String path = helper.new FileDownloadTask().execute(url).get();
            assertEquals(helper.savePath + "/clip.mp4", path);
            assertEquals(new String(body, StandardCharsets.UTF_8), new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
