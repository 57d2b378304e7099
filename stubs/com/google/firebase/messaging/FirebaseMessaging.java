/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. The real SDK needs Google Play
 * services and Google's servers on a device and is not served to this build. Subscriptions are
 * kept in memory for this process; each call returns an already complete Task, failed when the
 * topic name is not one FCM accepts ([a-zA-Z0-9-_.~%]{1,900}).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public final class FirebaseMessaging {
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9_.~%-]{1,900}");
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<String>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (!isValidTopic(topic)) {
            return new DoneTask(false);
        }
        synchronized (topics) {
            topics.add(topic);
        }
        return new DoneTask(true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (!isValidTopic(topic)) {
            return new DoneTask(false);
        }
        synchronized (topics) {
            topics.remove(topic);
        }
        return new DoneTask(true);
    }

    /** A copy of the topics this process is subscribed to, in the order first subscribed. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<String>(topics));
        }
    }

    private static boolean isValidTopic(String topic) {
        return topic != null && TOPIC_NAME.matcher(topic).matches();
    }

    private static final class DoneTask extends Task<Void> {
        private final boolean successful;

        DoneTask(boolean successful) {
            this.successful = successful;
        }

        @Override
        public boolean isSuccessful() {
            return successful;
        }
    }
}
