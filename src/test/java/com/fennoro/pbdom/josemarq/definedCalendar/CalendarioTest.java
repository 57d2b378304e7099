/*
 * Checks the calendar section: one league's games over five days from calendario.php, with banner
 * rows inserted, day headers, banner placement from prefs, auto-refresh with the favourite,
 * recovery after the server stops, binding of rows with odd dates, and recreation during a load.
 * The server's day is pinned to TODAY for the server-backed tests, and reset() clears it after
 * each test. reset() also puts back the statics FIRST_AD and ITEMS_PER_AD. open() counts laid-out
 * children, so its tests rely on the tall screen qualifier. The phone-height tests wait on the
 * adapter's count.
 */
package com.fennoro.pbdom.josemarq.definedCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.TestHost;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import feedserver.FeedServer;

/** Calendario (JsonDefinedCalender + AdapterDefinedCalenderAds): LIDOM's games of five days, banners between. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h12000dp") // tall enough for every row to be laid out
public class CalendarioTest {

    // calendario.php?liga=lidom: days -2..2 of games.json, 3 + 3 + 11 + 3 + 2 games.
    private static final LocalDate TODAY = LocalDate.of(2030, 3, 10);
    /**
     * With the default banners there are GAMES + 4 rows, 26 in all.
     */
    private static final int GAMES = 22;

    /**
     * Set by open() or by the tests directly; list() finds the shown list through it.
     */
    private MainActivity activity;

    @After
    public void reset() throws Exception {
        // Undoes the day pinned by the tests, with the same null the other test classes use.
        TestHost.server().setToday(null);
        // Static, and set to 999999 while interline ads are off.
        JsonDefinedCalender.FIRST_AD = 3;
        JsonDefinedCalender.ITEMS_PER_AD = 6;
    }

    private RecyclerView list() {
        // Looked up on every call, since a refresh or recreation can leave a different list on
        // screen.
        return TestHost.shownList(activity.getWindow().getDecorView());
    }

    /** Opens Calendario and waits for its rows, games and banners. */
    private RecyclerView open(String baseUrl, int rows) {
        activity = TestHost.open(baseUrl, "Calendario");
        TestHost.rows(activity);
        // Counts laid-out children, not adapter items.
        assertTrue(TestHost.waitFor(() -> list().getChildCount() == rows));
        return list();
    }

    private RecyclerView open(int rows) throws Exception {
        // Pinned and cleared before opening, so the first request asks for TODAY and is the only
        // one recorded.
        TestHost.server().setToday(TODAY);
        TestHost.server().clearRequests();
        return open(TestHost.server().baseUrl(), rows);
    }

    private static List<Integer> banners(RecyclerView list) {
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A banner row is a ViewGroup whose single child is an AdView; child indexes are
            // returned.
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() == 1
                    && ((ViewGroup) row).getChildAt(0) instanceof AdView) at.add(i);
        }
        return at;
    }

    /** The day header a row shows, or null. */
    private static String header(View row) {
        // Null when the row's day band is hidden.
        return row.findViewById(R.id.titulo_grupo_layout).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.fecha_dia)).getText().toString() : null;
    }

    @Test
    public void calendarioListsTheDaysWithBannersAndATapOpensTheGamePage() throws Exception {
        RecyclerView list = open(GAMES + 4);
        assertEquals("MAR 8, 2030", header(list.getChildAt(0)));
        assertTrue(TestHost.texts(list.getChildAt(0)).containsAll(List.of("Aguilas", "Licey")));
        // The first banner at FIRST_AD 3, then every 6 rows: 3, 9, 15 and 21; a fifth would land
        // on 27, past the last index, 25.
        assertEquals(List.of(3, 9, 15, 21), banners(list));

        list.getChildAt(0).performClick();
        String url = TestHost.opensPage(shadowOf(activity).getNextStartedActivity(), "AGU vs. LIC");
        assertTrue(url, url.endsWith("/detalle_juego.php?pk=7501&app=com.fennoro.pbdom&liga=lidom"));

        // TOR at GIG, postponed, is clickable false: no page.
        assertTrue(TestHost.texts(list.getChildAt(19)).containsAll(List.of("Toros", "Gigantes")));
        list.getChildAt(19).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dayHeaderOnlyOnTheFirstGameOfADayWithSeriesAndDescriptionLines() throws Exception {
        RecyclerView list = open(GAMES + 4);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Banner rows are skipped, so headers line up with games only.
            if (!banners(list).contains(i)) headers.add(header(list.getChildAt(i)));
        }
        List<String> expected = new ArrayList<>();
        int[] games = {3, 3, 11, 3, 2};
        for (int d = 0; d < games.length; d++) {
            // The first game of day d carries a header whose day of the month is 8 + d; the others
            // have none.
            for (int g = 0; g < games[d]; g++) expected.add(g == 0 ? "MAR " + (8 + d) + ", 2030" : null);
        }
        assertEquals(expected, headers);

        View first = list.getChildAt(0), plain = list.getChildAt(1), third = list.getChildAt(2);
        // serie on top_line; description, else mensaje, on the description line.
        assertTrue(TestHost.texts(first).containsAll(List.of("Serie particular: LIC 3-2", "Clasico de la capital")));
        assertTrue(TestHost.texts(third).contains("Terminado en la septima por lluvia"));
        // A row with no serie and no description hides both lines.
        assertEquals(View.GONE, plain.findViewById(R.id.top_line).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.description).getVisibility());
    }

    @Test
    public void bannersFollowTheInterlinePrefs() throws Exception {
        // Defaults: the first at 3, then every 6th row; the bottom banner is hidden meanwhile.
        assertEquals(List.of(3, 9, 15, 21), banners(open(GAMES + 4)));
        // The bottom banner is hidden while banners sit between the rows.
        assertEquals(View.GONE, activity.findViewById(R.id.adMobView).getVisibility());

        Context app = RuntimeEnvironment.getApplication();
        // Banner prefs live in a prefs file other than "pref". Start 1 and every 5 give 1, 6, 11,
        // 16, 21 and 26 among 28 rows; 31 would be past the end.
        app.getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE).edit()
                .putInt("interline_start_position", 1).putInt("interline_each", 5).commit();
        assertEquals(List.of(1, 6, 11, 16, 21, 26), banners(open(GAMES + 6)));

        app.getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE).edit()
                .putBoolean("interline_active", false).commit();
        // Banners off: only the 22 games, and the bottom banner shows again.
        assertEquals(List.of(), banners(open(GAMES)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adMobView).getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp") // a phone's screen: the user scrolls to see the rest
    public void autoRefreshAsksAgainWithTheFavouriteAndStopsWhenLeft() throws Exception {
        // The favourite is read from the mlb key even in this section, and sent as fav=lic.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("favorite_team_mlb", "lic").commit();
        TestHost.server().setToday(TODAY);
        activity = TestHost.open(TestHost.server().baseUrl(), "Calendario");
        RecyclerView list = TestHost.rows(activity);
        // Waits on the adapter's count, since on a phone's screen not every row is laid out.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getItemCount() == GAMES + 4));
        FeedServer server = TestHost.server();
        // The first load has no fav parameter.
        assertTrue(server.requests().contains("/calendario.php?liga=lidom"));

        // Each refresh: a request with the favourite, and the days moved on by one as on the server.
        for (int tick = 1; tick <= 2; tick++) {
            server.clearRequests();
            server.setToday(TODAY.plusDays(tick));
            // 7 s before the first refresh's reply, then 10 s while games are live.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(tick == 1 ? 7 : 10));
            // The user scrolls to the end while the refresh's reply is being read.
            CountDownLatch read = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
            assertTrue(read.await(15, TimeUnit.SECONDS));
            list.scrollBy(0, 100000);
            list.scrollBy(0, -100000);
            String day = "MAR " + (8 + tick) + ", 2030";
            assertTrue(day, TestHost.waitFor(() -> day.equals(header(list().getChildAt(0)))));
            // Exactly one calendar request per tick, carrying the favourite.
            assertEquals(List.of("/calendario.php?liga=lidom&fav=lic"), server.requests().stream()
                    .filter(r -> r.startsWith("/calendario")).collect(Collectors.toList()));
            assertEquals(GAMES + 4, list().getAdapter().getItemCount());
            // DoRefresh (not the first load) fills the title band from the reply.
            assertEquals("Calendario LIDOM", ((TextView) activity.findViewById(R.id.liga_tope)).getText().toString());
        }

        // Leaving the section from the drawer ends its timer.
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        // Waits for the newly picked section's rows.
        TestHost.rows(activity);
        server.clearRequests();
        // The new section's timer asks for multijuegos with the favourite, and no calendar request
        // follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(TestHost.waitFor(() -> server.requests().contains("/multijuegos.php?ligas=all&fav=lic")));
        assertFalse(server.requests().toString(), server.requests().toString().contains("calendario"));
    }

    @Test
    public void theServerStoppingDuringAutoRefreshShowsTheRetryViewUntilItAnswersAgain() throws Exception {
        // Exceptions from any thread are collected rather than ending the run, so a crash in the
        // refresh shows as a failed assertion; the old handler is restored in finally.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        FeedServer own = new FeedServer(0, Paths.get("stubs/feedserver/data"));
        try {
            own.start();
            open(own.baseUrl(), GAMES + 4);
            // Kept so the server can be started again on the same port.
            int port = own.port();
            own.stop();
            // Seven seconds reach the first refresh, which now finds no server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            View retry = activity.findViewById(R.id.retry_button);
            // The result is ignored; the two checks below say which way it ended.
            TestHost.waitFor(() -> !uncaught.isEmpty() || retry.isShown());
            assertEquals(List.of(), uncaught);
            assertTrue(retry.isShown());

            // The next refresh that gets a reply shows the list again.
            own = new FeedServer(port, Paths.get("stubs/feedserver/data"));
            own.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertTrue(TestHost.waitFor(() -> !retry.isShown()));
        } finally {
            own.stop();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aRowWithoutAUsableDateShowsItsGameWithoutATime() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> rows = new ArrayList<>(List.of(
                game("null", false, "08/03/30"), // the reply left gameDate null
                game("", true, "08/03/30"),      // no gameDate at all
                game("2030-03-08 23:00:00", true, ""))); // no day of the group
        // Rows are plain Objects, so banners and games can share one list.
        AdapterDefinedCalenderAds adapter = new AdapterDefinedCalenderAds(context, rows);
        for (int i = 0; i < rows.size(); i++) {
            // A fresh holder per row.
            RecyclerView.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(card, i);
            assertTrue(TestHost.texts(card.itemView).containsAll(List.of("Aguilas", "Licey")));
            String time = ((TextView) card.itemView.findViewById(R.id.hora)).getText().toString();
            // The first two rows show no time; the third, with a date, shows one.
            assertEquals(i < 2, time.isEmpty());
            assertFalse(time, time.contains("1D"));
        }
    }

    /** A scheduled AGU at LIC drawn with the logo font. */
    private static ModelDefinedCalenderAds game(String gameDate, boolean header, String groupDate) {
        // Only gameDate, the header flag and the day of the group vary; the other fields are
        // fixed.
        return new ModelDefinedCalenderAds("Aguilas", 0, "Licey", 0, "Scheduled", gameDate, 7501, "", "a", "b",
                0, 0, "0", "0", "", "0", "0", 0, false, "", "", "", "", "", "", "", "", "", "AGU", "LIC",
                "Preview", "", "", "agu", "lic", false, true, false, header, groupDate, "", "", false, false, false);
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void aTapWhilePullToRefreshEmptiesTheListOpensNothing() throws Exception {
        TestHost.server().setToday(TODAY);
        activity = TestHost.open(TestHost.server().baseUrl(), "Calendario");
        assertTrue(TestHost.waitFor(() -> TestHost.rows(activity).getAdapter().getItemCount() == GAMES + 4));
        // After the first auto-refresh, whose reply the list now shows.
        RecyclerView.Adapter<?> first = list().getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(TestHost.waitFor(() -> list().getAdapter() != first && list().getChildCount() > 0));

        View card = list().getChildAt(0);
        TestHost.pullToRefresh(activity);
        card.performClick(); // before the emptied list is laid out again
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The list refills with all rows once the pull's load is done.
        assertTrue(TestHost.waitFor(() -> list() != null && list().getAdapter().getItemCount() == GAMES + 4
                && list().getChildCount() > 0));
    }

    @Test
    public void bannersThatFailToLoadLeaveEveryGameInTheList() throws Exception {
        // The ad stand-in fails every banner that has no ad unit id.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE).edit()
                .putString("admob_recycleview_remote", "").commit();
        RecyclerView list = open(GAMES + 4);
        int games = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Game rows are those with a name_visitante view; banner rows have none.
            if (list.getChildAt(i).findViewById(R.id.name_visitante) != null) games++;
        }
        // Every one of the 22 games stays in the list even though every banner failed.
        assertEquals(GAMES, games);
        for (int at : banners(list)) {
            // Each failed banner's AdView is not shown.
            assertFalse(((ViewGroup) list.getChildAt(at)).getChildAt(0).isShown());
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void aRefreshWithOneGameLessWhileTheUserScrollsShowsTheNewList() throws Exception {
        Path data = Files.createTempDirectory("calendario");
        // Both files are copied so the server has its whole feed in the temporary directory.
        for (String file : new String[]{"games.json", "calendario.json"}) {
            Files.copy(Paths.get("stubs/feedserver/data", file), data.resolve(file));
        }
        FeedServer own = new FeedServer(0, data);
        try {
            own.start();
            own.setToday(TODAY);
            activity = TestHost.open(own.baseUrl(), "Calendario");
            assertTrue(TestHost.waitFor(() -> TestHost.rows(activity).getAdapter().getItemCount() == GAMES + 4));

            // GIG at AGU moves beyond the last day shown before the first refresh.
            Path games = data.resolve("games.json");
            // Day 2 becomes day 3 for pk 7525, past the five days the calendar shows.
            String moved = new String(Files.readAllBytes(games), "UTF-8")
                    .replace("\"day\": 2, \"time\": \"23:00\", \"gamePk\": 7525", "\"day\": 3, \"time\": \"23:00\", \"gamePk\": 7525");
            Files.write(games, moved.getBytes("UTF-8"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            // The user scrolls once the refresh's reply has been read.
            CountDownLatch read = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
            assertTrue(read.await(15, TimeUnit.SECONDS));
            list().scrollBy(0, 100000);
            list().scrollBy(0, -100000);
            assertTrue(TestHost.waitFor(() -> list() != null && list().getAdapter().getItemCount() == GAMES - 1 + 4
                    && list().getChildCount() > 0));
            list().scrollBy(0, 100000);
            // After the change, the last row shows Escogido.
            assertTrue(TestHost.texts(list().getChildAt(list().getChildCount() - 1)).contains("Escogido"));
        } finally {
            own.stop();
        }
    }

    @Test
    public void turningThePhoneWhileTheCalendarLoadsShowsItAgain() throws Exception {
        TestHost.server().setToday(TODAY);
        // Prepares the base URL without opening any section.
        TestHost.prepare(TestHost.server().baseUrl());
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.rows(screen.get()); // Juegos, the first section
        // Calendario's load waits until the phone has been turned.
        CountDownLatch turned = new CountDownLatch(1);
        // Holds the serial executor, so Calendario's load waits until the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                turned.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ((ListView) screen.get().findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        // Lets the section start its load before the recreation.
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys and recreates the activity while the load is still held.
        screen.recreate();
        // Releases the held load only after the recreation.
        turned.countDown();

        // screen.get() now returns the recreated activity.
        activity = screen.get();
        assertTrue(TestHost.waitFor(() -> list() != null && list().getChildCount() == GAMES + 4));
    }
}
