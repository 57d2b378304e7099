/*
 * Exercises the alert settings screen the way a user reaches it. openSettings goes from the Juegos
 * section through its alerts menu item into the HolderActivity that item starts, tap clicks a
 * preference row by key, and tags and topics read back the OneSignal tags and Firebase topics. The
 * tests check that a switch updates the default shared prefs and both services, that the
 * information dialog shows ids, tags and token, and that opening the screen re-sends every stored
 * switch state.
 */
package com.fennoro.pbdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Set;

/** Alert settings (SettingsAlertsFragment in HolderActivity), opened from the games screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /** Opens Juegos and picks its alerts menu item, as a user does; returns the screen it starts. */
    static HolderActivity openSettings() throws Exception {
        // Opens MainActivity and selects the Juegos section from the drawer.
        MainActivity main = TestHost.open("Juegos");
        // The section's list is loaded before the menu is read and clicked.
        TestHost.rows(main);
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.alerts).isVisible());
        assertTrue(shadowOf(main).clickMenuItem(R.id.alerts));
        // Robolectric records started activities without running them, so the recorded intent is
        // built into a HolderActivity and taken through create, start and resume.
        return Robolectric.buildActivity(HolderActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** Taps the row of the preference with this key in the settings list. */
    static Preference tap(HolderActivity holder, String key) {
        // A framework PreferenceFragment shows its preferences in the ListView with this id.
        ListView list = holder.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Scrolling to the row and letting the main looper run for 100 ms lays it out; a
                // row off screen has no child view to click.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Child indexes count from the first visible row: item 30 with row 25 first on
                // screen is child 5.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                assertNotNull("row of " + key, row);
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                // Runs what the click posted to the main looper before the caller checks the
                // result.
                shadowOf(Looper.getMainLooper()).idle();
                return (Preference) item;
            }
        }
        // fail throws, so the return below it is never reached.
        fail("No preference " + key);
        return null;
    }

    static JSONObject tags() {
        JSONObject[] tags = new JSONObject[1];
        // tags[0] is read right after getTags returns, so a value is returned only when the
        // callback runs during the call.
        OneSignal.getTags(t -> tags[0] = t);
        return tags[0];
    }

    static Set<String> topics() {
        return FirebaseMessaging.getInstance().getSubscribedTopics();
    }

    @Test
    public void alertsItemOpensTheSwitchesAndASwitchSubscribesAndUnsubscribes() throws Exception {
        HolderActivity holder = openSettings();
        // SettingsAlertsFragment is a framework fragment, so it is found through
        // getFragmentManager and not the support manager.
        assertTrue(holder.getFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof SettingsAlertsFragment);
        ListView list = holder.findViewById(android.R.id.list);
        int switches = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof SwitchPreference) switches++;
        }
        // Exactly 43 rows of the list are switches.
        assertEquals(43, switches);
        Menu menu = shadowOf(holder).getOptionsMenu();
        // Both items HolderActivity inflates are hidden while this screen shows.
        assertFalse(menu.findItem(R.id.wizard).isVisible());
        assertFalse(menu.findItem(R.id.settings).isVisible());

        // The first tap turns tag5 on: the switch is checked, true is stored in the default prefs,
        // the Firebase topic is subscribed and OneSignal gets the tag with value "1".
        SwitchPreference general = (SwitchPreference) tap(holder, "tag5");
        assertTrue(general.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(holder).getBoolean("tag5", false));
        assertTrue(topics().contains("tag5"));
        assertEquals("1", tags().optString("tag5"));

        // The second tap undoes all of it; the OneSignal tag is removed, not set to another value.
        tap(holder, "tag5");
        assertFalse(general.isChecked());
        assertFalse(topics().contains("tag5"));
        assertFalse(tags().has("tag5"));
    }

    @Test
    public void informationShowsUserTagsAndToken() throws Exception {
        HolderActivity holder = openSettings();
        // agu is switched on first so the tags JSON in the dialog holds an entry.
        tap(holder, "agu");
        tap(holder, "informacion");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("(v1.0):", shadowOf(dialog).getTitle().toString());
        String[] user = new String[1];
        OneSignal.idsAvailable((id, registration) -> user[0] = id);
        assertEquals("1", tags().optString("agu"));
        // The message is the OneSignal user id, the tags JSON and the Firebase token, separated by
        // blank lines.
        assertEquals(user[0] + "\n\n" + tags() + "\n\n" + FirebaseInstanceId.getInstance().getToken(),
                shadowOf(dialog).getMessage().toString());

        // Firebase had no token to give.
        dialog.dismiss();
        // With MainActivity.TOKEN cleared, the dialog's last part reads "No token" instead of a
        // token.
        MainActivity.TOKEN = null;
        tap(holder, "informacion");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("\n\nNo token"));
    }

    @Test
    public void openingReSendsEveryStoredSwitchState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // State before the screen opens: cub is on in the prefs but not subscribed, while esc is
        // subscribed and tagged with no stored pref.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("cub", true).commit();
        FirebaseMessaging.getInstance().subscribeToTopic("esc");
        OneSignal.sendTag("esc", "1");

        // Opening the screen, with no tap, is what brings both services in line with the prefs.
        openSettings();

        assertTrue(topics().contains("cub"));
        assertEquals("1", tags().optString("cub"));
        // esc has no stored true, so it is unsubscribed and its tag removed: a missing pref counts
        // as off.
        assertFalse(topics().contains("esc"));
        assertFalse(tags().has("esc"));
    }
}
