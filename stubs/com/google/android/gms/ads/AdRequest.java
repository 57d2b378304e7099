/*
 * Stand-in for Google Mobile Ads (AdMob) AdRequest. The real SDK needs Google Play services and
 * Google's ad servers on a device and is not served to this build. A request here carries
 * nothing the stand-in AdView uses; the builder only accepts what the app passes to it.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        /** Accepts extras for a mediation adapter; the stand-in has no adapters to pass them to. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
