/*
 * Runs the list screens (groups, home runs, home runs with ads, news) against a local FeedServer
 * or a closed port and checks the edge cases they must handle: empty or item-less replies, no
 * connection and retry, leaving before the reply, refresh, a layout that comes before the reply,
 * dates and times, the banner after a long feed and the news timer. Screens are opened either from
 * MainActivity's drawer by section name or directly in HolderActivity through screen, which also
 * points the prefs at the right server. Where the order of background work matters, the AsyncTask
 * executor is replaced so loads queue in a list and runLoads runs them on the test thread.
 */
package com.fennoro.pbdom;

import static com.fennoro.pbdom.TestHost.rows;
import static com.fennoro.pbdom.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennoro.pbdom.josemarq.AdapterHrs;
import com.fennoro.pbdom.josemarq.JsonGroupsFragment;
import com.fennoro.pbdom.josemarq.JsonHrsFragment;
import com.fennoro.pbdom.josemarq.ModelRecyclerHrs;
import com.fennoro.pbdom.josemarq.hrads.JsonHrAdsFragment;
import com.fennoro.pbdom.josemarq.noticiasJson.JsonFragmentNoticiasAds;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import feedserver.FeedServer;

/** The rules and error paths the list screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class ListScreensRulesTest {

    /**
     * The second FRAGMENT_DATA value is empty, as for the sections that append nothing to game
     * URLs.
     */
    @Test
    public void jonronesEmptyReplyShowsTheEmptyViewAndASnackbar() throws Exception {
        String base = TestHost.server().baseUrl();
        Intent intent = new Intent(TestHost.prepare(base), HolderActivity.class)
                .putExtra(MainActivity.FRAGMENT_CLASS, JsonHrsFragment.class)
                .putExtra(MainActivity.FRAGMENT_DATA, new String[]{base + "jonrones.php?liga=vacia", ""});
        // setup takes the activity through create, start and resume, so the fragment is added and
        // its load starts.
        HolderActivity activity = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        String message = activity.getString(R.string.check_another_sections);

        // The message is searched among every text in the window, which also covers a snackbar
        // shown over the screen.
        assertTrue(TestHost.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(message)));
        // An empty reply shows the empty view with the empty picture and not the no-internet one,
        // so an empty feed is told apart from a failed load.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lottie_pic_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lottie_no_internet).getVisibility());
    }

    /** A reply with no "items" node (here the groups feed's empty one) shows the news empty view. */
    @Test
    public void newsReplyWithoutItemsShowsTheEmptyView() throws Exception {
        // The news screen reads the groups feed's empty reply, where the items node is missing and
        // not just empty.
        HolderActivity activity = Robolectric.buildActivity(HolderActivity.class, screen(
                JsonFragmentNoticiasAds.class, TestHost.server().baseUrl() + "grupos.php?liga=vacia")).setup().get();

        assertTrue(TestHost.waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lottie_pic_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lottie_no_internet).getVisibility());
    }

    /** A group entry with an empty flag is shown (with the placeholder). */
    @Test
    public void gruposEntryWithAnEmptyFlagIsShown() throws Exception {
        // The one entry sits under key x, matching liga=x in the URL below, and its bandera is the
        // empty string.
        FeedServer server = TestHost.serving("grupos.json",
                "{\"x\":{\"results\":[{\"pais\":\"Cuba\",\"grupo\":\"Grupo A\",\"bandera\":\"\"}]}}");
        // The server is stopped in finally so its port is freed even when an assertion fails.
        try {
            RecyclerView list = rows(Robolectric.buildActivity(HolderActivity.class, screen(
                    JsonGroupsFragment.class, server.baseUrl() + "grupos.php?liga=x")).setup().get());
            // Row 0 carries Cuba: the empty flag did not drop the entry.
            assertTrue(texts(list.getChildAt(0)).contains("Cuba"));
        } finally {
            server.stop();
        }
    }

    /** A home run with no date, or one not in dd/MM/yy form, shows no date, also in a reused row. */
    @Test
    public void jonronesDateIsEmptyWhenMissingOrNotDayMonthYear() throws Exception {
        // The adapter is tested on its own; the activity only gives it a context with the app's
        // resources and theme.
        Context context = TestHost.open("Jonrones");
        List<ModelRecyclerHrs> hrs = new ArrayList<>();
        // One date in dd/MM/yy form, one empty and one in ISO form, each in an otherwise equal
        // row.
        for (String date : new String[]{"05/03/26", "", "2026-03-05"}) {
            hrs.add(new ModelRecyclerHrs("T. Valdez", date, ".287", "5 top", "421", "NYY 6 - BOS 0", "2 on", 8010, "1", "31"));
        }
        AdapterHrs adapter = new AdapterHrs(hrs, context);
        AdapterHrs.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        TextView date = row.itemView.findViewById(R.id.date);

        // Binding row 0 first puts a date in the view, so the later binds show whether it is
        // cleared.
        adapter.onBindViewHolder(row, 0);
        assertFalse(date.getText().toString().isEmpty());
        adapter.onBindViewHolder(row, 1);
        assertEquals("", date.getText().toString());
        // Row 0 is bound again before row 2, so an unparsed date must clear the date row 0 left in
        // the reused view.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 2);
        assertEquals("", date.getText().toString());
    }

    /** Server down (a closed port) on a device that counts as online, then up again and retry. */
    @Test
    public void noConnectionShowsTheOfflineViewAndRetryLoadsTheList() throws Exception {
        for (String section : new String[]{"Grupos", "Jonrones", "Noticias"}) {
            // Nothing listens on this port, so connects fail while the device still counts as
            // online.
            int port = TestHost.closedPort();
            MainActivity activity = TestHost.open("http://127.0.0.1:" + port + "/", section);
            View empty = activity.findViewById(R.id.empty_view);

            // A failed load shows the empty view with the no-internet picture and the connection
            // dialog.
            assertTrue(section, TestHost.waitFor(() -> empty.getVisibility() == View.VISIBLE));
            assertEquals(section, View.VISIBLE, activity.findViewById(R.id.lottie_no_internet).getVisibility());
            assertEquals(activity.getString(R.string.dialog_connection_title),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

            // A server now listens on the same port, so the URL the prefs already hold reaches it
            // and retry can succeed.
            FeedServer server = new FeedServer(port, Paths.get("stubs/feedserver/data"));
            server.start();
            try {
                activity.findViewById(R.id.retry_button).performClick();
                // rows waits for the list; filled rows and a hidden empty view show that retry
                // loaded it.
                assertTrue(section, rows(activity).getChildCount() > 0);
                assertEquals(section, View.GONE, empty.getVisibility());
            } finally {
                server.stop();
            }
        }
    }

    /** The user leaves before the reply (here: none, the server is down): the wait dialog closes, no crash. */
    @Test
    public void leavingBeforeTheReplyClosesTheWaitDialog() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Loads are queued, not run, so the screen can be destroyed before any background work
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        String down = "http://127.0.0.1:" + TestHost.closedPort() + "/";
        TestHost.prepare(down);
        for (Class<?> fragment : new Class<?>[]{JsonGroupsFragment.class, JsonHrsFragment.class,
                JsonHrAdsFragment.class, JsonFragmentNoticiasAds.class}) {
            ActivityController<HolderActivity> holder =
                    Robolectric.buildActivity(HolderActivity.class, screen(fragment, down + "feed.php")).setup();
            Dialog wait = ShadowDialog.getLatestDialog();
            // The screen is gone before its load runs, so the failed reply reaches a fragment that
            // has been destroyed.
            holder.pause().stop().destroy();
            runLoads(loads);
            shadowOf(Looper.getMainLooper()).idle();
            // The wait dialog shown at start must be closed once the late onPostExecute has run.
            assertFalse(fragment.getSimpleName(), wait.isShowing());
        }
    }

    /** A refresh reads the reply into a list of its own; the shown list changes on the main thread only. */
    @Test
    public void refreshFillsTheShownListOnTheMainThreadOnly() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Loads queue again so each one is run at a chosen point.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        for (String section : new String[]{"Grupos", "Jonrones", "Jonrones con anuncios", "Noticias"}) {
            MainActivity activity = TestHost.open(section);
            // Runs the first load so the list is filled before the refresh.
            runLoads(loads);
            RecyclerView list = rows(activity);
            TestHost.pullToRefresh(activity);
            // After the refresh's background work the read rows are not yet in the adapter;
            // onPostExecute is still queued on the main looper.
            runLoads(loads); // the reply is read, onPostExecute is still to come

            // The shown list is empty at this point and holds none of the read rows, which reach
            // it only when waitFor lets the main looper run onPostExecute.
            assertEquals(section, 0, list.getAdapter().getItemCount());
            assertTrue(section, TestHost.waitFor(() -> list.getChildCount() > 0));
        }
    }

    /** The reply may come before the list's next layout: its rows reach the list with the banners. */
    @Test
    public void bannerRowsBindWhenTheListIsLaidOutBeforeTheBannersAreIn() throws Exception {
        // Each load runs at once on the calling thread, while its onPostExecute still waits for
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // loads done at once, onPostExecute pending
        MainActivity activity = TestHost.open("Jonrones con anuncios");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // No items right after opening: the read rows have not been delivered.
        assertEquals(0, list.getAdapter().getItemCount());

        // The list is measured and laid out at 1000 by 1000 while empty, so this layout comes
        // before the reply.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        assertEquals(0, list.getChildCount());

        // Once onPostExecute delivers, the adapter holds 6 items and more than 3 children are laid
        // out; the result is not asserted, as the lines below fail if it timed out.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 3);
        // Position 2 is a banner row whose first child is an AdView, and position 3 the next data
        // row.
        assertTrue(((ViewGroup) list.getChildAt(2)).getChildAt(0) instanceof AdView);
        assertEquals("L. Ortega", texts(list.getChildAt(3)).get(0));
    }

    /** ISO and plain date_published (UTC) are both shown once shifted to the device zone. */
    @Test
    public void newsTimesAreShownInTheDeviceZone() throws Exception {
        TimeZone before = TimeZone.getDefault();
        // The device zone is changed for this test only; finally restores the old default so other
        // tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Santo_Domingo"));
        try {
            MainActivity activity = TestHost.open("Noticias");
            RecyclerView list = rows(activity);
            // The same feed is fetched directly to compute the expected times.
            JSONArray items = new JSONObject(Utilidades.getDataFromUrlOk(
                    TestHost.server().baseUrl() + "noticias.php?liga=lidom")).getJSONArray("items");

            // The feed's third item carries the plain date form, so at least three rows are needed
            // to cover both forms.
            assertTrue(list.getChildCount() >= 3); // the third is the plain one
            for (int i = 0; i < list.getChildCount(); i++) {
                String published = items.getJSONObject(i).getString("date_published");
                // Values with a T parse as an ISO instant; plain "date time" values get the space
                // replaced by T and are read as UTC.
                Instant at = published.contains("T") ? Instant.parse(published)
                        : LocalDateTime.parse(published.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
                String shown = ((TextView) list.getChildAt(i).findViewById(R.id.fecha)).getText().toString();
                // The shown text ends with the time as HH:mm, its last five characters.
                LocalTime time = LocalTime.parse(shown.substring(shown.length() - 5));
                // The difference in minutes is taken modulo 1440, the minutes of a day, so 23:59
                // against 00:00 gives 1439 rather than -1; off of 1 or less, or 1439 or more,
                // allows one minute either way.
                long off = Math.floorMod(Duration.between(
                        at.atZone(ZoneId.of("America/Santo_Domingo")).toLocalTime(), time).toMinutes(), 1440);
                assertTrue(published + " shown " + shown, off <= 1 || off >= 1439);
            }
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** A date_published in neither form the app reads (ISO without milliseconds) leaves the time empty. */
    @Test
    public void newsDateThatDoesNotParseLeavesTheTimeEmpty() throws Exception {
        RecyclerView list = rows(TestHost.open("Noticias"));
        @SuppressWarnings("unchecked")
        List<Object> items = (List<Object>) field(list.getAdapter(), "recyclerViewItems");
        // The first declared constructor of the item's own class is used, called with six strings
        // whose fifth is the date.
        Constructor<?> news = items.get(0).getClass().getDeclaredConstructors()[0];
        news.setAccessible(true);
        items.set(0, news.newInstance("Titular", "Texto", "http://127.0.0.1/n/1", "", "2026-03-05T10:00:00Z", "[]"));
        // Rebinding row 0 makes the screen format the new date.
        list.getAdapter().notifyItemChanged(0);

        // Once the new title shows, the row has been rebound and its time must be empty.
        assertTrue(TestHost.waitFor(() -> texts(list.getChildAt(0)).contains("Titular")));
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.fecha)).getText().toString());
    }

    /** A feed of 100 items gets a banner after them (FIRST_AD), bound as a banner row. */
    @Test
    public void newsOfAHundredItemsShowsTheBannerAfterThem() throws Exception {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            // Builds 100 items titled N0 to N99 with hoursAgo 0 to 99, joined by commas into a
            // JSON array.
            items.append(i == 0 ? "" : ",").append("{\"title\":\"N").append(i).append("\",\"hoursAgo\":").append(i).append('}');
        }
        FeedServer server = TestHost.serving("noticias.json", "{\"x\":{\"items\":[" + items + "]}}");
        try {
            RecyclerView list = rows(Robolectric.buildActivity(HolderActivity.class, screen(
                    JsonFragmentNoticiasAds.class, server.baseUrl() + "noticias.php?liga=x")).setup().get());
            // 100 items plus one banner row gives 101.
            assertEquals(101, list.getAdapter().getItemCount());
            // Scrolling to the last position makes the list bind it.
            list.scrollToPosition(100);

            assertTrue(TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(100) != null));
            // The row at position 100 is bound as a banner: its first child is an AdView.
            assertTrue(((ViewGroup) list.findViewHolderForAdapterPosition(100).itemView).getChildAt(0) instanceof AdView);
        } finally {
            server.stop();
        }
    }

    /** The news screen's timer is taken off on pause and put back on resume: one chain at a time. */
    @Test
    public void newsTimerStopsOnPauseAndStartsAgainOnResume() throws Exception {
        ActivityController<HolderActivity> holder = Robolectric.buildActivity(HolderActivity.class, screen(
                JsonFragmentNoticiasAds.class, TestHost.server().baseUrl() + "noticias.php?liga=lidom")).setup();
        // The news fragment is a support fragment, so it is found through the support manager.
        Fragment news = holder.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // handler and runnable are private fields, read by reflection.
        Handler handler = (Handler) field(news, "handler");

        holder.pause();
        // Pause removes the posted runnable and resume posts it again, so pausing and resuming
        // never leaves two chains running.
        assertFalse(handler.hasCallbacks((Runnable) field(news, "runnable")));
        holder.resume();
        assertTrue(handler.hasCallbacks((Runnable) field(news, "runnable")));
    }

    /** HolderActivity showing fragment on url, against the server the prefs name. */
    static Intent screen(Class<?> fragment, String url) {
        return new Intent(TestHost.prepare(url.substring(0, url.indexOf('/', 8) + 1)), HolderActivity.class)
                .putExtra(MainActivity.FRAGMENT_CLASS, fragment)
                .putExtra(MainActivity.FRAGMENT_DATA, new String[]{url, ""});
    }

    /** Runs the loads started so far on this thread; their onPostExecute waits for the main looper. */
    static void runLoads(List<Runnable> loads) {
        // Idling first runs what the main looper holds, which may queue more loads; taking from
        // the head keeps start order and also runs loads queued by the loop itself.
        shadowOf(Looper.getMainLooper()).idle();
        while (!loads.isEmpty()) loads.remove(0).run();
    }

    /**
     * Only a field declared on the owner's own class is found; a field of a superclass throws
     * NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
