package com.fennoro.pbdom;

import android.content.Context;

import com.fennoro.pbdom.billing.BillingStandIn;

/**
 * Only the purchase check that Utilidades asks before loading a banner. The answer comes from the
 * billing stand-in.
 */
public class SettingsFragment {

    public static boolean getIsPurchased(Context context) {
        return BillingStandIn.isPurchased(context);
    }
}
