package com.fennoro.pbdom;

import static com.fennoro.pbdom.TestHost.rows;
import static com.fennoro.pbdom.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennoro.pbdom.josemarq.JsonHrsFragment;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.TimeZone;

import feedserver.FeedServer;

/** The rules and error paths the list screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class ListScreensRulesTest {

    @Test
    public void jonronesEmptyReplyShowsTheEmptyViewAndASnackbar() throws Exception {
        String base = TestHost.server().baseUrl();
        Intent intent = new Intent(TestHost.prepare(base), HolderActivity.class)
                .putExtra(MainActivity.FRAGMENT_CLASS, JsonHrsFragment.class)
                .putExtra(MainActivity.FRAGMENT_DATA, new String[]{base + "jonrones.php?liga=vacia", ""});
        HolderActivity activity = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        String message = activity.getString(R.string.check_another_sections);

        assertTrue(TestHost.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(message)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lottie_pic_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lottie_no_internet).getVisibility());
    }

    /** Server down (a closed port) on a device that counts as online, then up again and retry. */
    @Test
    public void noConnectionShowsTheOfflineViewAndRetryLoadsTheList() throws Exception {
        for (String section : new String[]{"Grupos", "Jonrones", "Noticias"}) {
            int port;
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
            MainActivity activity = TestHost.open("http://127.0.0.1:" + port + "/", section);
            View empty = activity.findViewById(R.id.empty_view);

            assertTrue(section, TestHost.waitFor(() -> empty.getVisibility() == View.VISIBLE));
            assertEquals(section, View.VISIBLE, activity.findViewById(R.id.lottie_no_internet).getVisibility());
            assertEquals(activity.getString(R.string.dialog_connection_title),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

            FeedServer server = new FeedServer(port, Paths.get("stubs/feedserver/data"));
            server.start();
            try {
                activity.findViewById(R.id.retry_button).performClick();
                assertTrue(section, rows(activity).getChildCount() > 0);
                assertEquals(section, View.GONE, empty.getVisibility());
            } finally {
                server.stop();
            }
        }
    }

    /** The reply may come before the list's next layout: rows are bound before the banner is in. */
    @Test
    public void bannerRowsBindWhenTheListIsLaidOutBeforeTheBannersAreIn() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // loads done at once, onPostExecute pending
        MainActivity activity = TestHost.open("Jonrones con anuncios");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());

        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        assertEquals("L. Ortega", texts(list.getChildAt(2)).get(0));

        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 3);
        assertTrue(((ViewGroup) list.getChildAt(2)).getChildAt(0) instanceof AdView);
        assertEquals("L. Ortega", texts(list.getChildAt(3)).get(0));
    }

    /** ISO and plain date_published (UTC) are both shown once shifted to the device zone. */
    @Test
    public void newsTimesAreShownInTheDeviceZone() throws Exception {
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Santo_Domingo"));
        try {
            MainActivity activity = TestHost.open("Noticias");
            RecyclerView list = rows(activity);
            JSONArray items = new JSONObject(Utilidades.getDataFromUrlOk(
                    TestHost.server().baseUrl() + "noticias.php?liga=lidom")).getJSONArray("items");

            assertTrue(list.getChildCount() >= 3); // the third is the plain one
            for (int i = 0; i < list.getChildCount(); i++) {
                String published = items.getJSONObject(i).getString("date_published");
                Instant at = published.contains("T") ? Instant.parse(published)
                        : LocalDateTime.parse(published.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
                String shown = ((TextView) list.getChildAt(i).findViewById(R.id.fecha)).getText().toString();
                LocalTime time = LocalTime.parse(shown.substring(shown.length() - 5));
                long off = Math.floorMod(Duration.between(
                        at.atZone(ZoneId.of("America/Santo_Domingo")).toLocalTime(), time).toMinutes(), 1440);
                assertTrue(published + " shown " + shown, off <= 1 || off >= 1439);
            }
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
