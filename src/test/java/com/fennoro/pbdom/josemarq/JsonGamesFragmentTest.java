/*
 * Drives the day's-games section of MainActivity under Robolectric against a local FeedServer
 * whose day is pinned to TODAY, and checks what each card shows, how the list reloads, and what
 * taps and menu items open. Most tests call open(), which starts the section through TestHost and
 * blocks until the adapter holds the 11 games served for that day. The helpers then bind every row
 * into a fresh view holder and flatten its visible texts, so whole cards are compared as strings.
 * pinDayAndZone must run before anything opens, because the first load goes out as soon as the
 * section is created. unpin undoes both the zone and the day afterwards.
 */
package com.fennoro.pbdom.josemarq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.SettingsAlertsFragment;
import com.fennoro.pbdom.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import feedserver.FeedServer;

/** The games of a day (Juegos) against the feed server stand-in, picked from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class JsonGamesFragmentTest {

    /** The stand-in's "today"; its games are stored as day offsets from it. */
    static final LocalDate TODAY = LocalDate.of(2026, 3, 10);
    /**
     * Four no-break spaces, the padding a card puts between a team's record and its odds. The
     * expected strings concatenate it so the padding is compared exactly and not as ordinary
     * spaces.
     */
    private static final String ODDS = "\u00a0\u00a0\u00a0\u00a0";
    private static FeedServer server;
    /**
     * The default zone found before the test, kept so unpin can put it back for other test
     * classes.
     */
    private TimeZone zone;

    @Before
    public void pinDayAndZone() throws Exception {
        // Saved before the override below, or the original zone would be lost.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // start times are shown in the device zone
        // Pinned before any activity opens, since the first request is sent on open and asks for
        // the server's current day.
        server = TestHost.server();
        server.setToday(TODAY);
    }

    @After
    public void unpin() {
        TimeZone.setDefault(zone);
        // Passes null, the value this class uses to undo the pin set in pinDayAndZone.
        server.setToday(null);
    }

    @Test
    public void listShowsWhatEachStatusCardShows() {
        MainActivity activity = open();
        // TODAY formatted as an upper-case month abbreviation, the day and the year, taken from
        // the reply, not the device clock.
        assertEquals("MAR 10, 2026", text(activity, R.id.titulo_tope));
        assertEquals("LIDOM", text(activity, R.id.liga_tope));
        // One string per card, in the server's order, as cards() builds them: the visible texts in
        // view order joined by " | ". A change in which views a status shows, or in their order,
        // fails here.
        assertEquals(Arrays.asList(
                // final: winner, loser and save pitchers instead of the bottom line, linescore
                "Final | Escogido | 17-19 | 3 | Estrellas | 15-21 | 2 | 9 ▼ | G: W. Soriano | P: N. Ramirez | S:G. Cuevas"
                        + " | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | ESC | 0 | 2 | 0 | 0 | 0 | 1 | 0 | 0 | 0"
                        + " | EST | 0 | 0 | 0 | 1 | 0 | 0 | 0 | 0 | 1",
                // in progress: inning and half, outs, pitcher and batter, the innings to come left blank
                "Licey | 22-14 | 3 | Aguilas | 20-16 | 1 | 5 ▲ | 1 out | L: J. Almonte | B: K. Frias"
                        + " | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | LIC | 0 | 2 | 0 | 1 | 0 | AGU | 1 | 0 | 0 | 0",
                // three outs: the batters due up instead of pitcher and batter; the no-hit badge
                "No Hit | Escogido | 17-19 | 0 | Toros | 19-17 | 3 | 7 ▼ | 3 outs"
                        + " | Próximos bateadores: A. Paulino, D. Cuello, F. Reyes"
                        + " | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | ESC | 0 | 0 | 0 | 0 | 0 | 0 | 0 | TOR | 0 | 1 | 0 | 0 | 2 | 0 | 0",
                "Revisión | Gigantes | 15-21 | 1 | Estrellas | 15-21 | 0 | 3 ▲"
                        + " | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | GIG | 1 | 0 | 0 | EST | 0 | 0",
                // scheduled: no score; minute 33 means "to be set"; no starters: the bottom line
                "N/A | Estrellas | 15-21 | Gigantes | 15-21 | Hora por definir",
                "Calentamiento | Aguilas | 20-16 | Toros | 19-17 | AGU Y. Dominguez | TOR B. Hernandez",
                "Juego 2 | Licey | 22-14 | Aguilas | 20-16 | LIC T. Batista | AGU E. Polonia",
                // delayed with a reason, before the first pitch: no time, no starters
                "Retrasado | Gigantes | 15-21 | 0 | Licey | 22-14 | 0 | Lluvia",
                "Suspendido | Aguilas | 20-16 | 3 | Escogido | 17-19 | 2 | Mal tiempo | Se reanuda manana",
                // scheduled: local start time, odds after the records, starters, TV
                "11:45 PM | Toros | 19-17" + ODDS + "(-125) | Escogido | 17-19" + ODDS + "(+105) | TOR E. Bisono"
                        + " | ESC W. Encarnacion | Canal 9 TV",
                // postponed with a reason: no score, the new date
                "Pospuesto | Toros | 19-17 | Gigantes | 15-21 | Frío | Nueva fecha: 12/03/26"),
                cards(TestHost.rows(activity)));
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        MainActivity activity = open();
        // Counted before the pull, so the wait below proves a new request was sent rather than
        // seeing the first load's.
        int before = gameRequests();
        // Looked up before the pull so its spinner state can be checked once the reload is done.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        TestHost.pullToRefresh(activity);

        // Both conditions are needed: a new /juegos.php request, and the list refilled to all 11
        // games afterwards.
        assertTrue(TestHost.waitFor(() -> gameRequests() > before && rowCount(activity) == 11));
        assertFalse(swipe.isRefreshing()); // the load shows its own progress dialog
    }

    @Test
    public void refreshesByItselfWhileGamesAreLive() throws Exception {
        MainActivity activity = open();
        int before = gameRequests();
        // live = 1 in the reply: a refresh every 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Polled, because idleFor only moves the main looper's clock so the timer fires; the
        // request itself runs on a background thread.
        assertTrue(TestHost.waitFor(() -> gameRequests() > before));
        assertTrue(TestHost.waitFor(() -> rowCount(activity) == 11));
    }

    @Test
    public void noConnectionShowsRetryAndRetryLoadsTheList() throws Exception {
        // A port with nothing listening, so the first load fails to connect.
        int port = TestHost.closedPort();
        MainActivity activity = TestHost.open("http://127.0.0.1:" + port + "/", "Juegos");
        View empty = activity.findViewById(R.id.empty_view);
        // Polled, because the failure is reported only after the background load gives up.
        assertTrue(TestHost.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lottie_no_internet).getVisibility());
        // The list's container is hidden while the empty view is up.
        assertEquals(View.GONE, activity.findViewById(R.id.swipeContainer).getVisibility());
        View retry = activity.findViewById(R.id.retry_button);
        assertTrue(retry.isShown());
        // The failed load also raises an alert, whose title is checked here.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sin conexión", shadowOf(alert).getTitle().toString());

        // A server brought up on the same port, so the retry reaches it without changing the base
        // URL the activity was opened with.
        FeedServer back = new FeedServer(port, Paths.get("stubs/feedserver/data"));
        back.start();
        try {
            // Pinned before the click, since the retry sends its request at once.
            back.setToday(TODAY);
            retry.performClick();
            // Asserted without waitFor, so the reload started by the retry must have finished by
            // the time performClick returns.
            assertEquals(11, TestHost.rows(activity).getAdapter().getItemCount());
            assertEquals(View.GONE, empty.getVisibility());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            back.stop();
        }
    }

    @Test
    public void aLoadAfterAFailedOneShowsTheList() throws Exception {
        int port = TestHost.closedPort();
        MainActivity activity = TestHost.open("http://127.0.0.1:" + port + "/", "Juegos");
        View empty = activity.findViewById(R.id.empty_view);
        assertTrue(TestHost.waitFor(() -> empty.getVisibility() == View.VISIBLE));

        FeedServer back = new FeedServer(port, Paths.get("stubs/feedserver/data"));
        back.start();
        try {
            back.setToday(TODAY);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the auto-refresh
            assertTrue(TestHost.waitFor(() -> rowCount(activity) == 11));
            assertEquals(View.GONE, empty.getVisibility());
        } finally {
            back.stop();
        }
    }

    @Test
    public void autoRefreshChangesTheShownRowsOnlyOnTheUiThread() {
        MainActivity activity = open();
        JsonGamesFragment fragment = fragment(activity);
        // A reference to the fragment's own list field, the list the adapter shows.
        List<ModelRecyclerGames> shown = fragment.list;
        ModelRecyclerGames first = shown.get(0);
        // The first row's model carries showLinescore from the reply as a Boolean.
        assertEquals(Boolean.TRUE, first.getShowLinescore()); // the reply's showLinescore

        List<Runnable> background = new ArrayList<>();
        // Background work of tasks started from now on is queued into background instead of being
        // run, so the test decides when doInBackground happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the auto-refresh starts
        // Reset right away, so later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Proves the timer did start a task.
        assertFalse(background.isEmpty());
        background.forEach(Runnable::run); // its doInBackground
        // After the background step the shown list still holds the same first object and the same
        // 11 rows, so nothing was changed off the UI thread.
        assertSame(first, shown.get(0));
        assertEquals(11, shown.size());

        shadowOf(Looper.getMainLooper()).idle(); // its onPostExecute
        // Reads fragment.list again rather than shown, so the check holds whether the field was
        // replaced or the old list was refilled.
        assertNotSame(first, fragment.list.get(0));
        assertEquals(11, rowCount(activity));
    }

    @Test
    public void aRecycledCardShowsItsOwnGamesScoresAndRecords() throws Exception {
        // Four games from game(): a final at 3-2, a delayed start with -1 scores, a scheduled game
        // whose away record is the string "null", and a plain scheduled game. The reply also
        // includes the teams' records.
        FeedServer own = TestHost.serving("games.json", "{\"leagues\": {\"lidom\": {\"ligaName\": \"LIDOM\", \"series\": true}},"
                + " \"teams\": {\"LIC\": {\"name\": \"Licey\", \"record\": \"22-14\"}, \"ESC\": {\"name\": \"Escogido\", \"record\": \"17-19\"}},"
                + " \"games\": [" + game(1, "Final", ", \"awayScore\": 3, \"homeScore\": 2")
                + ", " + game(2, "Delayed Start", ", \"awayScore\": -1, \"homeScore\": -1")
                + ", " + game(3, "Scheduled", ", \"awayRecord\": \"null\"") + ", " + game(4, "Scheduled", "") + "]}");
        try {
            own.setToday(TODAY);
            MainActivity activity = TestHost.open(own.baseUrl(), "Juegos");
            assertTrue(TestHost.waitFor(() -> rowCount(activity) == 4));
            RecyclerView list = TestHost.rows(activity);
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            // A single holder for all four binds, which mimics what RecyclerView does when it
            // recycles a card.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            View card = holder.itemView;

            // The final comes first so that, if the next bind did not reset the scores, 3 and 2
            // would still show.
            adapter.bindViewHolder(holder, 0); // 3-2
            adapter.bindViewHolder(holder, 1); // delayed before the first pitch: no runs yet
            // A score of -1 is shown as "0".
            assertEquals("0", text(card, R.id.away_score));
            assertEquals("0", text(card, R.id.home_score));
            adapter.bindViewHolder(holder, 2); // a record of "null" is not shown
            assertEquals(View.INVISIBLE, card.findViewById(R.id.away_record).getVisibility());
            // Bound straight after a game whose record was hidden, so the record must be made
            // visible again, not just given a text.
            adapter.bindViewHolder(holder, 3);
            assertEquals(View.VISIBLE, card.findViewById(R.id.away_record).getVisibility());
            assertEquals("22-14", text(card, R.id.away_record));
        } finally {
            own.stop();
        }
    }

    @Test
    public void datePickerLoadsThePickedDay() throws Exception {
        MainActivity activity = open();
        // Searched from the decor view, since the action item lives in the toolbar and not in the
        // fragment's layout.
        ActionMenuItemView date = menuItem(activity.getWindow().getDecorView(), R.id.action_date);
        // Shown only because the reply asks for the calendar item.
        assertTrue(date.isShown()); // the reply has show_calender
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2026, 2, 9 picks the day before TODAY.
        picker.updateDate(2026, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestHost.waitFor(() -> "MAR 9, 2026".equals(text(activity, R.id.titulo_tope))));
        // The picked day goes out as an ISO date in fecha, with an empty fav.
        assertTrue(server.requests().contains("/juegos.php?liga=lidom&fav=&fecha=2026-03-09"));
        // The three games the server has for the picked day.
        assertEquals(Arrays.asList(
                // a finished game: "X" for the home half not played
                "Final | No Hit | Licey | 22-14 | 0 | Estrellas | 15-21 | 3 | 9 ▼ | G: D. Santana | P: H. Almanzar"
                        + " | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | LIC | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0"
                        + " | EST | 0 | 0 | 1 | 0 | 0 | 0 | 0 | 2 | X",
                "Pospuesto | Toros | 19-17 | Aguilas | 20-16 | Terreno mojado | Nueva fecha: 11/03/26",
                // perfect game wins over no-hit
                "Final | Juego perfecto | Escogido | 17-19 | 0 | Gigantes | 15-21 | 1 | 9 ▼ | G: F. Montero | P: C. Abreu"
                        + " | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | ESC | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0"
                        + " | GIG | 0 | 0 | 0 | 1 | 0 | 0 | 0 | 0 | X"),
                cards(TestHost.rows(activity)));
    }

    @Test
    public void tapOnACardOpensTheGamePage() {
        MainActivity activity = open();
        RecyclerView list = TestHost.rows(activity);
        // Child 0 is the first game on screen, ESC against EST.
        list.getChildAt(0).performClick();
        // TestHost.opensPage is given the started intent and the title the page should carry, and
        // returns the page's URL.
        String url = TestHost.opensPage(shadowOf(activity).getNextStartedActivity(), "ESC vs. EST");
        // The game's pk, the app's package and the section's league.
        assertTrue(url, url.endsWith("/generic/detalle_juego.php?pk=7518&app=com.fennoro.pbdom&liga=lidom"));

        // a tap on the linescore table opens the same page
        list.getChildAt(0).findViewById(R.id.tableLayout).performClick();
        // The second start's FRAGMENT_DATA[0] must be the very same URL as the card tap's.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getStringArrayExtra(MainActivity.FRAGMENT_DATA)[0]);

        // a postponed game is not clickable: nothing opens
        list.scrollToPosition(10);
        assertTrue(TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(10) != null));
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        // Null means no activity was started by the tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alertsMenuItemOpensTheAlertSettings() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.alerts);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The alerts item starts HolderActivity with the alert settings fragment as its
        // FRAGMENT_CLASS extra.
        assertEquals(HolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SettingsAlertsFragment.class, intent.getSerializableExtra(MainActivity.FRAGMENT_CLASS));
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity open() {
        // Opens the section by its drawer label with the shared server's base URL.
        MainActivity activity = TestHost.open(server.baseUrl(), "Juegos");
        // Every test built on open() starts from a fully loaded list of 11 games.
        assertTrue(TestHost.waitFor(() -> rowCount(activity) == 11));
        return activity;
    }

    private static JsonGamesFragment fragment(MainActivity activity) {
        // The shown section is the fragment in fragment_container.
        return (JsonGamesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Builds one game for TODAY (day 0) with LIC away and ESC home. pk is put after a "1" to make
     * the time, so pk 1 gives 11:00 and pk 4 gives 14:00, which works only for one-digit pks. more
     * must be empty or start with a comma.
     */
    private static String game(int pk, String status, String more) {
        return "{\"liga\": \"lidom\", \"day\": 0, \"time\": \"1" + pk + ":00\", \"gamePk\": " + pk
                + ", \"away\": \"LIC\", \"home\": \"ESC\", \"status\": \"" + status + "\"" + more + "}";
    }

    private static int rowCount(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // 0 until the first load sets an adapter, so waitFor can poll this before anything has
        // loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static int gameRequests() {
        int n = 0;
        // Only requests whose path starts with /juegos.php count, so other sections' requests are
        // left out.
        for (String r : server.requests()) if (r.startsWith("/juegos.php")) n++;
        return n;
    }

    static String text(Activity activity, int id) {
        // Searches the whole window, so toolbar views such as titulo_tope are found as well as the
        // fragment's.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Every row of the list bound by its adapter, as its visible texts joined by " | ". */
    static List<String> cards(RecyclerView list) {
        // Unchecked cast: the list's adapter is used through its raw ViewHolder type.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a new holder of its own view type and is bound by the adapter, so rows
            // off screen are included and the result does not depend on layout.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            cards.add(String.join(" | ", TestHost.texts(holder.itemView)));
        }
        return cards;
    }

    private static ActionMenuItemView menuItem(View view, int id) {
        // Depth-first search of the view tree for the action item with this id; returns null if no
        // such item is found.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return (ActionMenuItemView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuItemView found = menuItem(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }
}
