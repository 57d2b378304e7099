/*
 * Checks Utilidades.lockMode and how the games screen reacts to it. Locking writes a "locked" flag
 * into the app's preferences. While locked, the scores are drawn blurred and taps raise a
 * restriction dialog instead of starting a page. Unlocking clears the flag and leads to a new
 * juegos.php request with unblurred rows. The second test counts local reload broadcasts to show
 * that unlocking without a prior lock sends none, and that a set "cheat_active" flag stops locking
 * from writing the flag.
 */
package com.fennoro.pbdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import feedserver.FeedServer;

/** Lock mode (Utilidades.lockMode) and what the games screen makes of it. */
@RunWith(RobolectricTestRunner.class)
public class LockModeTest {

    static SharedPreferences prefs() {
        // This is the same preferences file TestHost.prepare writes serverUrl into.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
    }

    /** Whether the score views of the rows shown are blurred (a MaskFilterSpan over the text). */
    static boolean[] blurred(RecyclerView list) {
        // Index 0 starts true and is ANDed; index 1 starts false and is ORed. With no children the
        // result is {true, false}, so "all blurred" holds trivially.
        boolean[] blurred = {true, false};  // all, any
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.away_score, R.id.home_score}) {
                CharSequence score = ((TextView) list.getChildAt(i).findViewById(id)).getText();
                // A score counts as blurred only if its text is Spanned and carries exactly one
                // MaskFilterSpan. Plain String text never counts.
                boolean b = score instanceof Spanned
                        && ((Spanned) score).getSpans(0, score.length(), MaskFilterSpan.class).length == 1;
                blurred[0] &= b;
                blurred[1] |= b;
            }
        }
        return blurred;
    }

    @Test
    public void lockBlursTheGamesAndUnlockReloadsThem() throws Exception {
        FeedServer server = TestHost.server();
        Utilidades.lockMode(true, RuntimeEnvironment.getApplication());
        assertTrue(prefs().getBoolean("locked", false));

        MainActivity activity = TestHost.open("Juegos");
        RecyclerView list = TestHost.rows(activity);
        assertTrue(blurred(list)[0]);
        // While locked, a row tap must open the dialog and start no activity.
        list.getChildAt(0).performClick();
        assertEquals("⛔ App restricted!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // a tap on the card's linescore table is held back the same way
        list.getChildAt(0).findViewById(R.id.tableLayout).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The count is taken before unlocking, so only requests made after it are searched for the
        // reload.
        int before = server.requestCount();
        Utilidades.lockMode(false, activity);
        assertFalse(prefs().getBoolean("locked", true));
        // Passes when a new juegos.php request appears, the list has rows again and no score is
        // blurred.
        assertTrue(TestHost.waitFor(() -> server.requests().subList(before, server.requestCount()).stream()
                .anyMatch(r -> r.startsWith("/juegos.php")) && list.getChildCount() > 0 && !blurred(list)[1]));
    }

    @Test
    public void cheatKeepsTheLockStateAndUnlockWithoutLockSendsNoReload() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver bump a count that the test reads.
        int[] reloads = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                reloads[0]++;
            }
        }, new IntentFilter("com.example.ACTION_RELOAD_DATA"));

        Utilidades.lockMode(false, context);
        // LocalBroadcastManager delivers on the main looper, so the looper must be idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reloads[0]);

        prefs().edit().putBoolean("cheat_active", true).commit();
        Utilidades.lockMode(true, context);
        // With cheat_active set, locking writes nothing at all, so the key is absent rather than
        // false.
        assertFalse(prefs().contains("locked"));

        prefs().edit().putBoolean("cheat_active", false).commit();
        Utilidades.lockMode(true, context);
        Utilidades.lockMode(false, context);
        shadowOf(Looper.getMainLooper()).idle();
        // Across both lock calls and this unlock, exactly one reload broadcast arrives.
        assertEquals(1, reloads[0]);
    }
}
