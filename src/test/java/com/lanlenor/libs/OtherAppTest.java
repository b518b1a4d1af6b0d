/*
 * Points the list URL at a local MockWebServer, opens OtherApp and polls until its list gets an
 * adapter. It then checks the rows, the request path and the click intent, or checks that a failed
 * load still yields an empty adapter. The list URL is a shared static value, so each test saves it
 * on construction and tearDown puts it back.
 */
package com.lanlenor.libs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlenor.libs.Activity.OtherApp;
import com.lanlenor.libs.Utils.Utils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherAppTest {
    /**
     * MockWebServer starts on its first url() call, which open() makes, and tearDown shuts it
     * down.
     */
    private final MockWebServer server = new MockWebServer();
    private final String moreAppUrl = Utils.Companion.getMoreAppUrl();

    @After
    public void tearDown() throws Exception {
        Utils.Companion.setMoreAppUrl(moreAppUrl);
        server.shutdown();
    }

    /** Opens OtherApp on the list at the local server (started on first use) and waits for its rows. */
    private OtherApp open() throws Exception {
        Utils.Companion.setMoreAppUrl(server.url("/apps.json").toString());
        OtherApp activity = Robolectric.buildActivity(OtherApp.class).setup().get();
        ListView list = activity.findViewById(R.id.lvOtherApps);
        // The fetch runs off the main thread and its result reaches the main looper later, so each
        // round idles the looper and sleeps; 250 rounds of 20 ms give up after about five seconds.
        for (int i = 0; list.getAdapter() == null && i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    // The list from the server fills the rows, and tapping one opens its download link.
    @Test
    public void moreApps() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"name\":\"Tiles\",\"imageUrl\":\"\",\"downloadLink\":\"https://store.example/tiles\"},"
                + "{\"name\":\"Walls\",\"imageUrl\":\"\",\"downloadLink\":\"https://store.example/walls\"}]"));
        OtherApp activity = open();
        ListView list = activity.findViewById(R.id.lvOtherApps);
        assertEquals("/apps.json", server.takeRequest().getPath());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Walls", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // Position 1 and id 1 select the second entry, whose link must be opened.
        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://store.example/walls", intent.getDataString());
    }

    // An error page, or a body that is no JSON array, leaves the list empty instead of crashing.
    @Test
    public void errorOrNonArrayBodyLeavesListEmpty() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("<html>Server error</html>"));
        // Queued responses are served in order, so the first open gets the 500 page and the second
        // gets the JSON object.
        server.enqueue(new MockResponse().setBody("{\"name\":\"Tiles\"}"));
        for (int i = 0; i < 2; i++) {
            ListView list = open().findViewById(R.id.lvOtherApps);
            // An adapter must be set even when the load fails; otherwise open() waits out its five
            // seconds and getAdapter() here is null.
            assertEquals(0, list.getAdapter().getCount());
        }
    }
}
