/*
 * Checks the all-leagues section: its 21 rows across three leagues, the league headers, the
 * favourite-team request and stars, auto-refresh, taps during a pull-to-refresh, a failed load
 * left behind, and how AdapterMultiGames reuses cards. The tall screen qualifier lets RecyclerView
 * lay out every row, so child i is adapter position i. The two phone-height tests wait on the
 * adapter's count instead. open() writes the favourite prefs before the activity starts, because
 * the first request is built as the section loads.
 */
package com.fennoro.pbdom.josemarq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.SettingsAlertsFragment;
import com.fennoro.pbdom.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import feedserver.FeedServer;

/** Ligas (JsonMultiGamesFragment + AdapterMultiGames): one day's games of every league. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h12000dp") // tall enough for every row of the day to be laid out
public class LigasTest {

    // Today's games in stubs/feedserver/data/games.json: 11 LIDOM, then 7 MLB, then 3 LMP.
    private static final int MLB = 11, LMP = 18, GAMES = 21;

    /**
     * Set by open() or by a test directly; the menu and intent checks read it.
     */
    private MainActivity activity;

    private RecyclerView open(String favMlb, String favLidom) throws Exception {
        // commit() writes the prefs before the activity is opened; favourite keys go to the "pref"
        // file.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("favorite_team_mlb", favMlb).putString("favorite_team_lidom", favLidom).commit();
        // Cleared so the request checks in a test see only this load.
        TestHost.server().clearRequests();
        activity = TestHost.open("Ligas");
        RecyclerView list = TestHost.rows(activity);
        // Holds only because the tall screen lays out every row.
        assertEquals(GAMES, list.getChildCount());
        return list;
    }

    private static List<String> row(RecyclerView list, int i) {
        // i is a child index, which equals the adapter position only when every row is laid out.
        return TestHost.texts(list.getChildAt(i));
    }

    private static boolean shown(RecyclerView list, int i, int id) {
        return list.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ligasListsTheGamesAndATapOpensTheGamePage() throws Exception {
        RecyclerView list = open("", "");
        // Row 0 is the first LIDOM game, with its league header.
        assertTrue(row(list, 0).containsAll(List.of("LIDOM", "Escogido", "Estrellas")));

        list.getChildAt(0).performClick();
        String url = TestHost.opensPage(shadowOf(activity).getNextStartedActivity(), "ESC vs. EST");
        // pk of the game, the app, then FRAGMENT_DATA[1] of the Ligas section.
        assertTrue(url, url.endsWith("/detalle_juego.php?pk=7518&app=com.fennoro.pbdom&liga=multi"));

        // A game the reply marks clickable false (TOR at GIG, postponed) opens nothing.
        assertTrue(row(list, 10).contains("Pospuesto"));
        // Child 10 is the last LIDOM row, the postponed game.
        list.getChildAt(10).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyTheFirstGameOfEachLeagueCarriesTheLeagueHeader() throws Exception {
        RecyclerView list = open("", "");
        // The header is visible exactly at 0, MLB and LMP, the first rows of the three leagues,
        // and at no other row.
        for (int i = 0; i < GAMES; i++) {
            boolean first = i == 0 || i == MLB || i == LMP;
            assertEquals("row " + i, first, shown(list, i, R.id.titulo_grupo));
        }
        // The reply's league ids 131, MLB and 132 are shown as names.
        assertEquals("LIDOM", row(list, 0).get(0));
        assertEquals("MLB", row(list, MLB).get(0));
        assertEquals("LMP", row(list, LMP).get(0));
    }

    @Test
    public void theFavouriteGoesInTheRequestAndItsGamesAreStarred() throws Exception {
        // The mlb favourite is an internal id and the lidom favourite an abbreviation.
        RecyclerView list = open("nya", "LIC");
        // Only the mlb favourite is sent, as fav=nya.
        assertTrue(TestHost.server().requests().contains("/multijuegos.php?ligas=all&fav=nya"));
        // The server puts the favourite's game first in its league; the card stars its side.
        assertTrue(row(list, MLB).containsAll(List.of("MLB", "NY Yankees", "Boston")));
        // favorite_team_mlb matches the internal id (nya), favorite_team_lidom the abbreviation (LIC).
        for (int i = 0; i < GAMES; i++) {
            View card = list.getChildAt(i);
            // Each card is checked on both sides: a team's name view, then the star view beside
            // it.
            for (int[] side : new int[][]{{R.id.away_name, R.id.fav_away}, {R.id.home_name, R.id.fav_home}}) {
                String team = ((TextView) card.findViewById(side[0])).getText().toString();
                // A star shows only beside one of the two favourites, on any row.
                boolean fav = team.equals("NY Yankees") || team.equals("Licey");
                assertEquals(i + " " + team, fav, card.findViewById(side[1]).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void autoRefreshAsksAgainAndUpdatesTheList() throws Exception {
        RecyclerView list = open("", "");
        // Before the refresh, row MLB shows a game without the favourite.
        assertTrue(row(list, MLB).contains("Philadelphia"));

        // Changed after the first load, so the refresh must read the prefs again to send it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("favorite_team_mlb", "nya").commit();
        FeedServer server = TestHost.server();
        server.clearRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // DELAY while games are live
        // Polled, since the refresh's request runs in the background.
        assertTrue(TestHost.waitFor(() -> server.requests().contains("/multijuegos.php?ligas=all&fav=nya")));
        // The list is looked up again from the root on each poll rather than through the old
        // reference.
        assertTrue(TestHost.waitFor(() -> TestHost.shownList(list.getRootView()).getChildCount() == GAMES
                && row(TestHost.shownList(list.getRootView()), MLB).contains("NY Yankees")));
        // Exactly one request, so the timer did not fire twice in the 10 seconds.
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/multijuegos")).count());
    }

    @Test
    public void theAlertsItemOpensTheAlertSettings() throws Exception {
        open("", "");
        // clickMenuItem returns true when the item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.alerts));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SettingsAlertsFragment.class, intent.getSerializableExtra(MainActivity.FRAGMENT_CLASS));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp") // a phone's screen: the user scrolls to see the rest
    public void aRefreshWithOneGameLessWhileTheUserScrollsShowsTheNewList() throws Exception {
        // A temporary copy of the feed, so it can be edited without touching the shared data.
        Path data = Files.createTempDirectory("ligas");
        Path games = Files.copy(Paths.get("stubs/feedserver/data/games.json"), data.resolve("games.json"));
        // Port 0 picks a free port.
        FeedServer own = new FeedServer(0, data);
        try {
            own.start();
            activity = TestHost.open(own.baseUrl(), "Ligas");
            RecyclerView list = TestHost.rows(activity);
            assertTrue(TestHost.waitFor(() -> list.getAdapter().getItemCount() == GAMES));

            // Today's HER at MXC leaves the feed before the next refresh (DELAY while games are live).
            Files.write(games, Files.readAllLines(games).stream()
                    .filter(l -> !l.contains("\"gamePk\": 9004")).collect(Collectors.toList()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The user scrolls while the refresh's reply is being read.
            CountDownLatch read = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs tasks one at a time in the order given, so this latch opens
            // once the tasks queued before it, the refresh's included, are done.
            AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
            assertTrue(read.await(15, TimeUnit.SECONDS));
            // Scrolling to the end and back makes the list bind rows while its data may be
            // changing.
            list.scrollBy(0, 100000);
            list.scrollBy(0, -100000);
            // One game fewer than the first load.
            assertTrue(TestHost.waitFor(() -> list.getAdapter().getItemCount() == GAMES - 1 && list.getChildCount() > 0));
        } finally {
            // Server first, then the file, then the directory, which must be empty to be deleted.
            own.stop();
            Files.delete(games);
            Files.delete(data);
        }
    }

    @Test
    public void aTapOnACardWhilePullToRefreshEmptiesTheListOpensNothing() throws Exception {
        RecyclerView list = open("", "");
        // Kept from before the pull, so the click below hits a card of the old list.
        View card = list.getChildAt(0);
        TestHost.pullToRefresh(activity);

        card.performClick(); // before the emptied list is laid out again
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The list comes back with every game once the pull's load is done.
        assertTrue(TestHost.waitFor(() -> TestHost.shownList(list.getRootView()) != null
                && TestHost.shownList(list.getRootView()).getChildCount() == GAMES));
    }

    @Test
    public void leavingLigasWhileItsLoadFailsShowsTheNewSection() throws Exception {
        // Nothing listens on this port, so every load fails.
        String url = "http://127.0.0.1:" + TestHost.closedPort() + "/";
        // The loads wait until the user has gone from Ligas to Juegos (the first section).
        CountDownLatch left = new CountDownLatch(1), done = new CountDownLatch(1);
        // Holds the serial executor, so the Ligas load queues behind this task until the latch
        // opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // Bounded, so a test that goes wrong cannot hang forever.
                left.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
        activity = TestHost.open(url, "Ligas");
        // Lets the section start its load before the user leaves.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Releases the queued Ligas load only now that Juegos is shown.
        left.countDown();
        // Queued after the loads, so done opens once they have run and failed.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));

        View retry = activity.findViewById(R.id.retry_button);
        // The failure shows the retry view of the section now on screen, and the title stays
        // Juegos.
        assertTrue(TestHost.waitFor(retry::isShown));
        assertEquals("Juegos", activity.getTitle().toString());
    }

    @Test
    public void aRecycledCardShowsTheRecordsAndScoreOfItsNewGame() {
        // A static field, set directly because no fragment is created in this test.
        JsonMultiGamesFragment.DIA = "10/03/26";
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ModelRecyclerMultiGames> games = new ArrayList<>(List.of(
                game("Final", "Final", 5, 4, "null", "null"), // the reply left the records null
                game("Delayed Start", "Preview", -1, -1, "88-60", "79-69"))); // no score before the first pitch
        // Scores 5 and 4 with null records are bound first, then a game with no score and real
        // records into the same holder.
        AdapterMultiGames adapter = new AdapterMultiGames(games, context);
        AdapterMultiGames.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);

        // A holder bound only to the second game serves as the reference.
        AdapterMultiGames fresh = new AdapterMultiGames(games, context);
        AdapterMultiGames.ViewHolder freshCard = fresh.onCreateViewHolder(new FrameLayout(context), 0);
        fresh.onBindViewHolder(freshCard, 1);
        List<String> shown = TestHost.texts(card.itemView);
        // The second game's records must show, and the first game's 5 must be gone.
        assertTrue(shown.toString(), shown.containsAll(List.of("88-60", "79-69")));
        assertFalse(shown.toString(), shown.contains("5"));
        // The reused card must show exactly what the fresh one shows.
        assertEquals(TestHost.texts(freshCard.itemView), shown);
    }

    /** An MLB game (logos drawn as text) with no pitchers. */
    private static ModelRecyclerMultiGames game(String status, String state, int away, int home, String awayRecord, String homeRecord) {
        return new ModelRecyclerMultiGames("NY Yankees", away, "Boston", home, status, "2026-03-10 23:05:00", 8010, "",
                "a", "b", 0, 0, "0", "0", "", "0", "0", 0, false, "", "", "", "", "", "", "",
                awayRecord, homeRecord, "NYY", "BOS", state, "", "", "nya", "bos", false, true, "MLB", false, false);
    }
}
