/*
 * Stand-in for Google Mobile Ads (AdMob) InterstitialAd. The real SDK needs Google Play services
 * and Google's ad servers on a device and is not served to this build. The app only declares a
 * field of this type and never loads or shows one, so the class is empty.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
