/*
 * Drives Utilidades' alert helpers against a local FeedServer and checks both ends of each call:
 * the server's record of which topics each device holds, and the lines logged under "Response
 * Update Alert" and "Firebase FCM". The pref alertsUpdateUrl decides where the alert calls go, so
 * it is written before each round. The server results show up only after the call returns, so
 * those checks poll with waitFor.
 */
package com.fennoro.pbdom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import feedserver.FeedServer;

/** Utilidades' alert helpers: the alerts server (alertas.php) and the Firebase topic calls. */
@RunWith(RobolectricTestRunner.class)
public class AlertsServerTest {

    /**
     * Messages Robolectric captured under tag; the assertions search and count these.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * A device the server has never seen gives an empty set, so it counts as holding no topic
     * instead of failing on a missing entry.
     */
    static boolean subscribed(FeedServer server, String device, String topic) {
        return server.subscriptions().getOrDefault(device, Collections.emptySet()).contains(topic);
    }

    @Test
    public void subscriptionReachesTheAlertsServerAndItsReplyIsRead() throws Exception {
        FeedServer server = TestHost.server();
        Context context = TestHost.prepare(server.baseUrl());
        context.getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE).edit()
                .putString("alertsUpdateUrl", server.baseUrl() + "alertas.php").commit();

        // Subscribing adds agu to this device's set on the server, and the server's update value
        // comes back logged as "Actualizacion: 1".
        Utilidades.activaTopicNew("agu", "Aguilas", context, "device-alerts", "Pixel");
        assertTrue(TestHost.waitFor(() -> subscribed(server, "device-alerts", "agu")
                && logs("Response Update Alert").contains("Actualizacion: 1")));

        Utilidades.desactivaTopicNew("agu", "Aguilas", context, "device-alerts", "Pixel");
        // Two replies so far under the tag: the subscribe one and this unsubscribe one.
        assertTrue(TestHost.waitFor(() -> !subscribed(server, "device-alerts", "agu")
                && logs("Response Update Alert").size() == 2));

        // A reply that is no JSON is read as "Error".
        context.getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE).edit()
                .putString("alertsUpdateUrl", server.baseUrl() + "equipo/dom").commit();
        Utilidades.activaTopicNew("agu", "Aguilas", context, "device-alerts", "Pixel");
        // Only contains is checked, since the tag already holds the two earlier replies.
        assertTrue(TestHost.waitFor(() -> logs("Response Update Alert").contains("Actualizacion: Error")));
    }

    @Test
    public void firebaseTopicCallsLogWhatTheirTaskReports() {
        // These topic calls show their effect at once, with no waitFor.
        Utilidades.activaTopicFIrebase("tor");
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("tor"));
        Utilidades.desactivaTopicFIrebase("tor");
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("tor"));
        // A space is no letter FCM takes in a topic name: both tasks fail.
        Utilidades.activaTopicFIrebase("Toros del Este");
        Utilidades.desactivaTopicFIrebase("Toros del Este");

        // The four lines must be present whatever else was logged: the first two come from the
        // tasks that succeeded, the last two from the tasks that failed.
        assertTrue(logs("Firebase FCM").containsAll(List.of("Subscribed tor", "Unbscribed tor",
                "Subscribe failed Toros del Este", "Unsubscribe failed Toros del Este")));
    }
}
