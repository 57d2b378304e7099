/*
 * Stand-in for Facebook Audience Network's AdError. The real SDK needs Facebook's ad servers on a
 * device and is not served to this build. The app only reads the message.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
