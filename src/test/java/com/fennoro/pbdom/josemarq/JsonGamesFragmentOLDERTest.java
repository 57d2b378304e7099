/*
 * Hosts JsonGamesFragmentOLDER in HolderActivity through an Intent carrying FRAGMENT_CLASS,
 * FRAGMENT_DATA (feed URL and a link suffix) and a title. The tests check rendering, the
 * click-through link, the periodic poll and teardown during a load. Changes to the default time
 * zone and to the shared server's pinned day are undone in unpin after each test. Two tests
 * redirect AsyncTask work with ShadowPausedAsyncTask.overrideExecutor. As a result, doInBackground
 * runs only when the test runs the captured Runnables, and onPostExecute only once the main looper
 * is idled.
 */
package com.fennoro.pbdom.josemarq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import feedserver.FeedServer;

/** The older games screen, which has no menu entry: hosted by HolderActivity with its FRAGMENT_DATA. */
@RunWith(RobolectricTestRunner.class)
public class JsonGamesFragmentOLDERTest {

    /**
     * Captured when the test instance is built, before any test changes the default, so unpin can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void unpin() throws Exception {
        TimeZone.setDefault(zone);
        // Null clears the pinned day on the shared server, which other test classes also use.
        TestHost.server().setToday(null);
    }

    @Test
    public void hostedByHolderActivityShowsTheRows() throws Exception {
        // UTC plus a pinned day fixes the header date and the tenth card's "11:45 PM" start time.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        FeedServer server = TestHost.server();
        server.setToday(JsonGamesFragmentTest.TODAY);
        // as in a fresh process, where JsonGamesFragment never ran
        JsonGamesFragment.SHOWLINESCORE = null;
        JsonGamesFragment.DIA = "";
        JsonGamesFragment.VALUES = "";

        HolderActivity activity = Robolectric.buildActivity(HolderActivity.class, intent(server.baseUrl())).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof JsonGamesFragmentOLDER);
        RecyclerView list = TestHost.rows(activity);

        assertEquals("MAR 10, 2026", JsonGamesFragmentTest.text(activity, R.id.titulo_tope));
        List<String> cards = JsonGamesFragmentTest.cards(list);
        // Eleven cards for the pinned day; the other tests wait for the same count.
        assertEquals(11, cards.size());
        assertTrue(cards.get(0), cards.get(0).startsWith("Final | Escogido | 17-19 | 3 | Estrellas | 15-21 | 2 | 9 ▼"
                + " | G: W. Soriano | P: N. Ramirez | S:G. Cuevas | 1 | 2 | 3 |"));
        assertEquals("11:45 PM", cards.get(9).substring(0, 8));

        list.getChildAt(0).performClick();
        String url = shadowOf(activity).getNextStartedActivity().getStringArrayExtra(MainActivity.FRAGMENT_DATA)[0];
        // the game page carries this screen's FRAGMENT_DATA[1]
        assertTrue(url, url.contains("detalle_juego.php?pk=7518&app=") && url.endsWith("&liga=older"));
    }

    @Test
    public void pollChangesTheShownRowsOnlyOnTheUiThread() throws Exception {
        TestHost.server().setToday(JsonGamesFragmentTest.TODAY);
        HolderActivity activity = Robolectric.buildActivity(HolderActivity.class, intent(TestHost.server().baseUrl())).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.rows(activity).getAdapter().getItemCount() == 11));
        JsonGamesFragmentOLDER fragment = fragment(activity);
        // Keeps both the list object and its first element, so the steps below can tell when the
        // shown rows change.
        List<ModelRecyclerGames> shown = fragment.list;
        ModelRecyclerGames first = shown.get(0);

        List<Runnable> background = new ArrayList<>();
        // Holding AsyncTask work in this list keeps the poll's doInBackground from running. Ten
        // seconds of virtual looper time are needed to reach the poll's start.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the poll starts
        // The default executor is restored at once, so later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertFalse(background.isEmpty());
        background.forEach(Runnable::run); // its doInBackground
        // After doInBackground alone, the shown list still holds the same first object; nothing
        // changed off the UI thread.
        assertSame(first, shown.get(0));

        shadowOf(Looper.getMainLooper()).idle(); // its onPostExecute
        // Read through fragment.list rather than shown, so this passes whether the list is
        // replaced or refilled.
        assertNotSame(first, fragment.list.get(0));
        assertEquals(11, TestHost.rows(activity).getAdapter().getItemCount());
    }

    @Test
    public void aPollAfterAFailedOneShowsTheList() throws Exception {
        // This test uses its own server instead of the shared one, because it stops the server
        // part way through.
        FeedServer own = new FeedServer(0, Paths.get("stubs/feedserver/data"));
        own.start();
        // The port is kept so a second server can take over the address the app already points at.
        int port = own.port();
        own.setToday(JsonGamesFragmentTest.TODAY);
        HolderActivity activity = Robolectric.buildActivity(HolderActivity.class, intent(own.baseUrl())).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.rows(activity).getAdapter().getItemCount() == 11));
        View empty = activity.findViewById(R.id.empty_view);
        own.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // a poll fails
        // A failed poll makes the empty view visible.
        assertTrue(TestHost.waitFor(() -> empty.getVisibility() == View.VISIBLE));

        // Reusing the saved port works because the first server has been stopped. The next 10 s
        // tick then reaches this server.
        FeedServer back = new FeedServer(port, Paths.get("stubs/feedserver/data"));
        back.start();
        try {
            back.setToday(JsonGamesFragmentTest.TODAY);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the next one works
            assertTrue(TestHost.waitFor(() -> empty.getVisibility() == View.GONE));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeContainer).getVisibility());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            back.stop();
        }
    }

    @Test
    public void leavingWhileTheLoadRunsIsNoCrash() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Installed before setup, so the first load is held back and the activity can be torn down
        // while that load is pending.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<HolderActivity> controller =
                Robolectric.buildActivity(HolderActivity.class, intent(TestHost.server().baseUrl())).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        controller.pause().stop().destroy();
        background.forEach(Runnable::run); // the first load's doInBackground
        // No assertion: the test passes as long as running onPostExecute after destroy throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idle(); // its onPostExecute, with the screen gone
    }

    private static Intent intent(String baseUrl) {
        // prepare stores baseUrl in preferences and returns the application Context used to build
        // the Intent. FRAGMENT_DATA[1] is the suffix that ends each game link.
        return new Intent(TestHost.prepare(baseUrl), HolderActivity.class)
                .putExtra(MainActivity.FRAGMENT_CLASS, JsonGamesFragmentOLDER.class)
                .putExtra(MainActivity.FRAGMENT_DATA, new String[]{baseUrl + "juegos.php?liga=lidom", "&liga=older"})
                .putExtra("title", "Juegos");
    }

    private static JsonGamesFragmentOLDER fragment(HolderActivity activity) {
        return (JsonGamesFragmentOLDER) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
