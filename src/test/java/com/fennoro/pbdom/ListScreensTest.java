/*
 * Opens four of the drawer's list sections as a user would and checks what they show and what a
 * tap starts. TestHost.open points the app at the shared FeedServer, builds MainActivity and
 * clicks the matching drawer row; rows then waits for the shown list and texts reads each card's
 * visible text. Taps are checked through the next started Intent. Page links go through
 * TestHost.opensPage, which also builds HolderActivity to check its title and the URL it loads.
 * The tall @Config window lets more rows exist as child views, since getChildAt only reaches rows
 * the RecyclerView has laid out.
 */
package com.fennoro.pbdom;

import static com.fennoro.pbdom.TestHost.rows;
import static com.fennoro.pbdom.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;

import feedserver.FeedServer;

/** The list screens as a user opens them from MainActivity's drawer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class ListScreensTest {

    /**
     * Query part the app appends to its page links. The Grupos check expects it straight after the
     * "?", as in equipo/cub?&app=com.fennoro.pbdom.
     */
    static final String APP = "&app=com.fennoro.pbdom";

    @Test
    public void gruposShowsCardsUnderGroupHeadersAndOpensTheLinkPage() throws Exception {
        MainActivity activity = TestHost.open("Grupos");
        // rows blocks for up to 15 s of real time, until the shown RecyclerView has at least one
        // child.
        RecyclerView list = rows(activity);

        assertEquals("Clasico Mundial - Grupos", activity.getTitle());
        // texts skips views that are not VISIBLE and empty TextViews. The first card therefore
        // lists a group header before its own texts, while the second card, which has no header,
        // starts at the team name.
        assertEquals(Arrays.asList("Grupo A", "Cuba", "CUB", "Grupo A", "Sede: Taichung"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Panama", "PAN", "Grupo A", "Sede: Taichung"), texts(list.getChildAt(1)));
        assertEquals("Grupo C", texts(list.getChildAt(2)).get(0));
        FeedServer server = TestHost.server();
        // server.requests() records request paths, so this passes once the app has asked for
        // Cuba's flag image.
        assertTrue(TestHost.waitFor(() -> server.requests().contains("/img/flag-cub.png")));
        ImageView flag = list.getChildAt(0).findViewById(R.id.imagen_bandera);
        assertTrue(TestHost.waitFor(() -> { // Picasso delivers in batches, 200 ms apart
            // Each pass advances the main looper by 200 ms of virtual time, so delayed batch
            // deliveries get dispatched. Between passes, waitFor's 50 ms real sleep lets the
            // download threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return flag.getDrawable() instanceof BitmapDrawable;
        }));

        list.getChildAt(1).findViewById(R.id.card_view).performClick(); // Panama has no link
        // getNextStartedActivity removes the intent it returns, so the Cuba click below is checked
        // against a fresh queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        String url = TestHost.opensPage(shadowOf(activity).getNextStartedActivity(), "Cuba");
        assertTrue(url, url.startsWith(server.baseUrl() + "equipo/cub?" + APP));
    }

    @Test
    public void jonronesShowsRowsAndOpensTheGamePage() throws Exception {
        MainActivity activity = TestHost.open("Jonrones");
        RecyclerView list = rows(activity);

        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList(
                "T. Valdez", "AVG: .287", "NYY 6 - BOS 0", "Distancia: 421\"")));
        // A row without a distance hides the view entirely rather than showing an empty label.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.distancia).getVisibility());

        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        String url = TestHost.opensPage(shadowOf(activity).getNextStartedActivity(), "HR T. Valdez");
        assertTrue(url, url.contains("/generic/detalle_juego.php?pk=8010" + APP));
    }

    @Test
    public void jonronesConAnunciosShowsTeamTitleBarAndABannerBetweenRows() throws Exception {
        MainActivity activity = TestHost.open("Jonrones con anuncios");
        RecyclerView list = rows(activity);
        // rows returns after the first child. This extra wait lets more than three children exist,
        // so getChildAt(4) below is not null.
        TestHost.waitFor(() -> list.getChildCount() > 3);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutTop).getVisibility());
        assertEquals("Jonrones de la jornada", texts(activity.findViewById(R.id.titulo_tope)).get(0));
        // The screen-level AdMob view stays GONE; the banner comes as a row inside the list
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.adMobView).getVisibility());
        // The six items include the banner row, so list positions and feed entries are offset:
        // index 2 is the ad and index 3 is the next player.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("T. Valdez", "NYY", "AVG: .287")));
        // The banner row is a container whose first child is the AdView, hence the cast to
        // ViewGroup.
        assertTrue(((ViewGroup) list.getChildAt(2)).getChildAt(0) instanceof AdView);
        assertEquals("L. Ortega", texts(list.getChildAt(3)).get(0));
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.equipo).getVisibility()); // no team

        // Index 1 is a player card above the banner. Its game link has the same pk as the first
        // row's.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        String url = TestHost.opensPage(shadowOf(activity).getNextStartedActivity(), "HR M. Coleman");
        assertTrue(url, url.contains("/generic/detalle_juego.php?pk=8010" + APP));
    }

    @Test
    public void noticiasShowsRowsOpensTheLinkAndSharesIt() throws Exception {
        MainActivity activity = TestHost.open("Noticias");
        RecyclerView list = rows(activity);
        String title = "Licey asegura su pase a la siguiente ronda";
        String url = TestHost.server().baseUrl() + "noticia/lidom/1";

        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList(title,
                "Con una remontada en la octava entrada, los azules aseguraron su lugar.")));
        View card = list.getChildAt(0).findViewById(R.id.card_view);
        card.performClick(); // no app here opens links yet: the tap does nothing
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The shadow package manager resolves no intent until a ResolveInfo is registered for it.
        // After these two registrations the same tap starts ACTION_VIEW and the long press can
        // share.
        ShadowPackageManager apps = shadowOf(activity.getPackageManager());
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), app());
        apps.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app());
        card.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(card.performLongClick());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT. Its text must contain the
        // title, a newline, then the URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(title + "\n" + url));
    }

    /**
     * Minimal ResolveInfo naming one activity, which is enough for the shadow package manager to
     * report a match.
     */
    static ResolveInfo app() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.browser";
        app.activityInfo.name = "org.example.browser.Main";
        return app;
    }

}
