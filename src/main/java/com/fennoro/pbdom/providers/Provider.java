package com.fennoro.pbdom.providers;

/**
 * Names of the content providers a screen can be opened with (MainActivity.FRAGMENT_PROVIDER).
 */
public class Provider {

    public static final String WEBVIEW = "webview";
}
