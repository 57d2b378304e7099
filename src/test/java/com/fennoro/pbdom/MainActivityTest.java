/*
 * Starts MainActivity straight after TestHost.prepare has stored the server URL. It checks that
 * the drawer lists the seven sections in order, and that the first section is already shown:
 * JsonGamesFragment sits in the container and the action bar is titled "Juegos".
 */
package com.fennoro.pbdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fennoro.pbdom.josemarq.JsonGamesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startListsTheSectionsAndShowsTheFirst() throws Exception {
        TestHost.prepare(TestHost.server().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView drawer = activity.findViewById(R.id.drawer_list);
        String[] sections = {"Juegos", "Ligas", "Calendario", "Grupos", "Jonrones",
                "Jonrones con anuncios", "Noticias"};
        // The count is compared first, so an added or missing entry fails here rather than in the
        // per-index loop.
        assertEquals(sections.length, drawer.getAdapter().getCount());
        for (int i = 0; i < sections.length; i++) {
            assertEquals(sections[i], drawer.getAdapter().getItem(i));
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof JsonGamesFragment);
        assertEquals("Juegos", activity.getSupportActionBar().getTitle());
    }
}
