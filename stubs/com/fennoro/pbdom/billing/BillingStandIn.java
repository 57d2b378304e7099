/*
 * Stand-in for the billing service the app would ask whether the ad-free purchase was made. The
 * real service needs Google Play (the Play Store and Play services) on a device and is not
 * served to this build. It answers "not purchased" unless a test calls setPurchasedForTest: only
 * a test's own call may set it; no app code path does.
 */
package com.fennoro.pbdom.billing;

import android.content.Context;

public final class BillingStandIn {
    private static volatile boolean purchased = false;

    private BillingStandIn() {
    }

    /** False (unpaid) unless a test has called setPurchasedForTest(true). */
    public static boolean isPurchased(Context context) {
        return purchased;
    }

    /** For tests only: sets what isPurchased answers. */
    public static void setPurchasedForTest(boolean purchased) {
        BillingStandIn.purchased = purchased;
    }
}
