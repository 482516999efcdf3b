/*
 * Sends real analytics traffic to an HTTP server on a random local port, which records every POST
 * body with its token header and answers with the status held in status. The tests then watch the
 * captured posts and the retry_count column of the provider's SQLite store, which stored() reads
 * directly. Background work on TaskManager threads is awaited by polling, and timers on the main
 * looper are advanced by idling the Robolectric looper, so assertions wait for writes to settle
 * rather than sleeping a fixed time.
 */
package com.dortevan.traac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.dortevan.android.core.task.manager.TaskManager;
import com.dortevan.providers.ProductInsightAnalyticsProvider;
import com.dortevan.providers.http.EventQueue;
import com.dortevan.traac.model.catalog.Events;
import com.dortevan.traac.providers.LoggerAnalyticsProvider;
import com.dortevan.traac.providers.ManagedAnalyticsProvider;
import com.dortevan.traac.trackers.TraacImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Tracking through TraacImpl to the logger and to Product Insight, whose queue POSTs to a local server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Period in milliseconds given to the provider; the first test idles the main looper for this
     * long to reach the scheduled send.
     */
    private static final long PERIOD = 1000;
    private final BlockingQueue<String[]> posts = new LinkedBlockingQueue<>();
    /**
     * volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile int status = 200;
    private HttpServer server;
    private Application app;
    private ProductInsightAnalyticsProvider insight;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the provider
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            }
            // Each request is recorded as {body, token header}; tests poll posts or count its
            // entries.
            posts.add(new String[] {body.toString("UTF-8"), exchange.getRequestHeaders().getFirst("X-PRODUCT-INSIGHTS-TOKEN")});
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        insight = new ProductInsightAnalyticsProvider(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/events",
                "token-1", 100, 20, 3, PERIOD);
    }

    @After
    public void tearDown() {
        // The provider is removed before the server stops, and TaskManager is destroyed last so
        // the next test starts with a fresh one.
        insight.onRemoved();
        server.stop(0);
        TaskManager.destroy();
    }

    @Test
    public void trackedEventReachesLoggerAndIsPostedToProductInsight() throws Exception {
        TraacImpl traac = TraacImplAndroid.create(app, "Salaam", 7, "1.0", "play",
                Arrays.<ManagedAnalyticsProvider>asList(new LoggerAnalyticsProvider(), insight));
        traac.track(Events.fromMap("Story Action", Collections.singletonMap("story", "42")));

        // Checked right after track without waiting, unlike the store, which is only awaited.
        assertTrue(ShadowLog.getLogsForTag(LoggerAnalyticsProvider.TAG).get(0).msg.contains("\"event-external-name\":\"Story Action\""));
        // The event has to be stored and background tasks idle before time is advanced, or the
        // scheduled send could find nothing to post.
        await(() -> stored().size() == 1 && !TaskManager.isWorking());
        // Advancing the main looper by one period fires the scheduled send of the stored batch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PERIOD));

        String[] post = posts.poll(10, TimeUnit.SECONDS);
        assertEquals("token-1", post[1]);
        JSONObject event = new JSONArray(post[0]).getJSONObject(0);
        assertEquals("Story Action", event.getString("event-external-name"));
        assertEquals("42", event.getJSONArray("metadata").getJSONObject(0).getString("value"));
        assertEquals("platform", event.getJSONArray("contexts").getJSONObject(0).getString("context-type"));
        // After the 200 answer the sent event is removed from the store.
        await(() -> stored().isEmpty());
    }

    @Test
    public void failedPostIsResentOnceThenKeptUntilItsRetriesRunOut() throws Exception {
        // Every POST from here on gets a 500.
        status = 500;
        insight.track("Story Action", Events.fromName("Story Action"));
        await(() -> stored().size() == 1 && !TaskManager.isWorking());

        // first flush: the batch POST and one immediate resend fail; the event is stored again with
        // its retry count raised from 1 to 3
        insight.flush();
        await(() -> posts.size() == 2 && stored().equals(Collections.singletonList(3)) && !TaskManager.isWorking());

        // next flush: 3 + 1 reaches the limit of 3, so after one more failed POST the event is dropped
        insight.flush();
        await(() -> posts.size() == 3 && stored().isEmpty() && !TaskManager.isWorking());
    }

    @Test
    public void aFullQueueTurnsNewEventsAwayAndStaysAtItsLimit() throws Exception {
        // A queue built directly, with no token, on the same store; after four adds it keeps only
        // two events.
        EventQueue queue = EventQueue.createEventQueue(app, "ProductInsight", "http://127.0.0.1:" + server.getAddress().getPort()
                + "/events", null, 20, 2, 3);
        await(() -> !TaskManager.isWorking());
        // Each add is awaited on its own so the inserts reach the store one at a time.
        for (int i = 0; i < 4; i++) {
            queue.addPendingEvent(Events.fromName("Story Action"));
            await(() -> !TaskManager.isWorking());
        }
        // Four adds leave two rows, each with retry count 1, so the later events were not stored.
        assertEquals(Arrays.asList(1, 1), stored());
        queue.destroy();
    }

    /** Retry counts of the events in the queue's store (a null entry while the store is not created yet). */
    private List<Integer> stored() {
        List<Integer> retries = new ArrayList<>();
        // A missing file gives one null entry instead of an empty list, so isEmpty checks do not
        // pass before the store exists.
        if (!app.getDatabasePath("ProductInsightEvents.db").exists()) {
            return Collections.singletonList(null);
        }
        // Opened read-only and closed on every call, so the test never writes to the store.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ProductInsightEvents.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select retry_count from pending_events", null)) {
            while (cursor.moveToNext()) {
                retries.add(cursor.getInt(0));
            }
        } catch (SQLiteException e) {
            // A failing query, for example before the table is created, also adds a null entry for
            // the same reason.
            retries.add(null);
        } finally {
            db.close();
        }
        return retries;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds, then checks once more so a timeout
        // fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
