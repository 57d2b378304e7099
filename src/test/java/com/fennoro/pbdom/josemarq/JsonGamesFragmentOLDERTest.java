package com.fennoro.pbdom.josemarq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import java.util.List;
import java.util.TimeZone;

import feedserver.FeedServer;

/** The older games screen, which has no menu entry: hosted by HolderActivity with its FRAGMENT_DATA. */
@RunWith(RobolectricTestRunner.class)
public class JsonGamesFragmentOLDERTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void unpin() throws Exception {
        TimeZone.setDefault(zone);
        TestHost.server().setToday(null);
    }

    @Test
    public void hostedByHolderActivityShowsTheRows() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        FeedServer server = TestHost.server();
        server.setToday(JsonGamesFragmentTest.TODAY);
        // as in a fresh process, where JsonGamesFragment never ran
        JsonGamesFragment.SHOWLINESCORE = null;
        JsonGamesFragment.DIA = "";
        JsonGamesFragment.VALUES = "";

        Intent intent = new Intent(TestHost.prepare(server.baseUrl()), HolderActivity.class)
                .putExtra(MainActivity.FRAGMENT_CLASS, JsonGamesFragmentOLDER.class)
                .putExtra(MainActivity.FRAGMENT_DATA, new String[]{server.baseUrl() + "juegos.php?liga=lidom", "&liga=older"})
                .putExtra("title", "Juegos");
        HolderActivity activity = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof JsonGamesFragmentOLDER);
        RecyclerView list = TestHost.rows(activity);

        assertEquals("MAR 10, 2026", JsonGamesFragmentTest.text(activity, R.id.titulo_tope));
        List<String> cards = JsonGamesFragmentTest.cards(list);
        assertEquals(11, cards.size());
        assertTrue(cards.get(0), cards.get(0).startsWith("Final | Escogido | 17-19 | 3 | Estrellas | 15-21 | 2 | 9 ▼"
                + " | G: W. Soriano | P: N. Ramirez | S:G. Cuevas | 1 | 2 | 3 |"));
        assertEquals("11:45 PM", cards.get(9).substring(0, 8));

        list.getChildAt(0).performClick();
        String url = shadowOf(activity).getNextStartedActivity().getStringArrayExtra(MainActivity.FRAGMENT_DATA)[0];
        // the game page carries this screen's FRAGMENT_DATA[1]
        assertTrue(url, url.contains("detalle_juego.php?pk=7518&app=") && url.endsWith("&liga=older"));
    }
}
