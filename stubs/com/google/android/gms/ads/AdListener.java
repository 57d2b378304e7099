/*
 * Stand-in for Google Mobile Ads (AdMob) AdListener. The real SDK needs Google Play services and
 * Google's ad servers on a device and is not served to this build. Only the callbacks the app
 * overrides; each does nothing by default, so subclasses may call super.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when an ad request failed. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
