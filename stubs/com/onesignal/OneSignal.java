/*
 * Stand-in for the OneSignal 3.x SDK's static API. The real SDK needs OneSignal's servers (and
 * Google Play services for push) on a device and is not served to this build. Tags are kept in
 * memory for this process; the user id and registration id are generated once per process from
 * random UUIDs. Handlers are called at once, on the caller's thread.
 */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class OneSignal {
    private static final String USER_ID = UUID.randomUUID().toString();
    private static final String REGISTRATION_ID = "standin-" + UUID.randomUUID().toString();
    private static final JSONObject TAGS = new JSONObject();

    private OneSignal() {
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** Hands a copy of the current tags to the handler. */
    public static void getTags(GetTagsHandler handler) {
        JSONObject copy;
        synchronized (TAGS) {
            try {
                copy = new JSONObject(TAGS.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        handler.tagsAvailable(copy);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(USER_ID, REGISTRATION_ID);
    }

    public static void sendTag(String key, String value) {
        synchronized (TAGS) {
            try {
                TAGS.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static void deleteTag(String key) {
        synchronized (TAGS) {
            TAGS.remove(key);
        }
    }
}
