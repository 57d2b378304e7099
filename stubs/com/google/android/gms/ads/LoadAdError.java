/*
 * Stand-in for Google Mobile Ads (AdMob) LoadAdError. The real SDK needs Google Play services and
 * Google's ad servers on a device and is not served to this build. Holds the code, message and
 * domain the app logs when a banner fails to load.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
