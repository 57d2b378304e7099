package com.fennoro.pbdom.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennoro.pbdom.josemarq.HttpHandler;

public class Helper {

    /**
     * True when the active network is connected or connecting. No active network (or no
     * ConnectivityManager) gives false. Only the device state is checked, not the server.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Blocking GET through HttpHandler.Call, so call it off the main thread. Returns the body, or
     * null on any failure.
     */
    public static String getDataFromUrl(String url) {
        return new HttpHandler().Call(url);
    }
}
