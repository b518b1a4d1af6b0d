/*
 * Robolectric tests send requests through Api to a local MockWebServer, then check what the server
 * received and what Api passed to its CompleteTaskListener. Constructing an Api starts its
 * request. The result arrives on the main thread, so call() idles the main looper while polling
 * for it and then checks that request code 7 came back. Failures reach the listener as an empty
 * string, with the reason shown as a toast.
 */
package com.lanlenor.libs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lanlenor.libs.HttpHandler.Api;
import com.lanlenor.libs.Utils.Constant.POST_TYPE;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Started in setUp and shut down in tearDown; it answers requests with the responses each test
     * queued, in queue order.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    /**
     * The last body given to the listener; call() resets it to null so the polling loop can tell
     * when a reply has arrived.
     */
    private String result;
    private int code;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Turns alternating key and value arguments into a map; LinkedHashMap keeps insertion order,
     * so encoded parameters always come out as a=1&b=2.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Builds an Api on the server URL plus path, with request code 7 and a timeout argument of 5.
     * It then polls up to 250 times, idling the main looper and sleeping 20 ms each time, about 5
     * seconds in all.
     */
    private String call(String path, Map<String, String> params, Map<String, String> files, POST_TYPE method,
            Map<String, String> headers, Map<String, String> query) throws Exception {
        result = null;
        new Api(activity, server.url("/").toString() + path, params, files,
                (CompleteTaskListener) (r, c) -> { result = r; code = c; }, 7, method, 5L, headers, query);
        for (int i = 0; result == null && i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(7, code);
        return result;
    }

    // GET, POST, multipart upload and DELETE reach the server, and the body comes back.
    @Test
    public void requests() throws Exception {
        for (String body : new String[] {"got", "posted", "uploaded", "deleted"}) {
            server.enqueue(new MockResponse().setBody(body));
        }
        // For GET the query map fills the {id} placeholder and the params become the query string,
        // so p/{id}? with id 9 and a=1, b=2 gives /p/9?a=1&b=2; headers are sent as given.
        assertEquals("got", call("p/{id}?", map("a", "1", "b", "2"), map(), POST_TYPE.GET, map("X-K", "v"), map("id", "9")));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET /p/9?a=1&b=2 HTTP/1.1", request.getRequestLine());
        assertEquals("v", request.getHeader("X-K"));

        // POST sends the params form-encoded in the body.
        assertEquals("posted", call("form", map("a", "1", "b", "2"), map(), POST_TYPE.POST, map(), map()));
        request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("a=1&b=2", request.getBody().readUtf8());

        File file = File.createTempFile("pic", ".jpg");
        Files.write(file.toPath(), "IMAGEBYTES".getBytes());
        // POST_WITH_IMAGE sends a multipart body: each param becomes a part named after its key,
        // and each file goes under its key with the file's name and contents.
        assertEquals("uploaded", call("up", map("a", "1"), map("photo", file.getPath()), POST_TYPE.POST_WITH_IMAGE, map(), map()));
        String multipart = server.takeRequest().getBody().readUtf8();
        assertTrue(multipart.contains("name=\"a\"") && multipart.contains("\r\n\r\n1\r\n"));
        assertTrue(multipart.contains("name=\"photo\"; filename=\"" + file.getName() + "\""));
        assertTrue(multipart.contains("IMAGEBYTES"));
        file.delete();

        // DELETE also fills {id} from the query map, but it puts the params in the body instead of
        // the URL.
        assertEquals("deleted", call("item/{id}", map("a", "1"), map(), POST_TYPE.DELETE, map(), map("id", "4")));
        request = server.takeRequest();
        assertEquals("DELETE /item/4 HTTP/1.1", request.getRequestLine());
        assertEquals("a=1", request.getBody().readUtf8());
    }

    // With no network the listener gets "" at once, a toast tells why, and nothing is sent.
    @Test
    public void offline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active, Wi-Fi and mobile network infos makes the device appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The listener still gets "" with code 7, and the server counts zero requests.
        assertEquals("", call("x", map(), map(), POST_TYPE.GET, map(), map()));
        assertEquals("No Internet, Please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    // An error body's message is shown: at once with error_code -1, a second later without, raw if not JSON.
    @Test
    public void errorBodies() throws Exception {
        // Three responses are queued for three calls: a 400 with error_code -1, a 500 with only a
        // message, and a 404 whose body is not JSON.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"error_code\":\"-1\",\"message\":\"Bad thing\"}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"message\":\"Later thing\"}"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not json"));
        // With error_code -1 the message toasts at once, and a general error toast follows a
        // second later.
        assertEquals("", call("e", map(), map(), POST_TYPE.GET, map(), map()));
        assertEquals("Bad thing", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Something went wrong, Please try again later", ShadowToast.getTextOfLatestToast());

        // Without error_code the message is not shown at once, only after the main looper has run
        // for a second.
        assertEquals("", call("e", map(), map(), POST_TYPE.POST, map(), map()));
        assertNotEquals("Later thing", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Later thing", ShadowToast.getTextOfLatestToast());

        // A body that does not parse as JSON is shown as raw text.
        assertEquals("", call("e", map(), map(), POST_TYPE.DELETE, map(), map()));
        assertEquals("not json", ShadowToast.getTextOfLatestToast());
    }

    // A request that cannot be built (a negative timeout here) reports "" and closes its progress dialog.
    @Test
    public void unbuildableRequestClosesProgress() {
        // No looper idling is needed here: the listener already holds "" when the constructor
        // returns, and the latest dialog is no longer showing.
        new Api(activity, server.url("/").toString(), map(), map(),
                (CompleteTaskListener) (r, c) -> { result = r; code = c; }, 7, POST_TYPE.GET, -1L, map(), map());
        assertEquals("", result);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
