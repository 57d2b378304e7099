/*
 * Stand-in for Firebase's FirebaseInstanceId. The real SDK needs Google Play services and
 * Google's servers on a device and is not served to this build. The token is generated once per
 * process from a random UUID and stays the same for that process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "standin-" + UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
