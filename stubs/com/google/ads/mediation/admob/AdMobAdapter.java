/*
 * Stand-in for the AdMob mediation adapter class. The real SDK needs Google Play services and
 * Google's ad servers on a device and is not served to this build. The app only names it as a
 * class literal (the key for AdRequest.Builder.addNetworkExtrasBundle), so it is empty.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
