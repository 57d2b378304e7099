/*
 * Stand-in for Facebook Audience Network's AdListener. The real SDK needs Facebook's ad servers on
 * a device and is not served to this build. The four callbacks the app implements.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
