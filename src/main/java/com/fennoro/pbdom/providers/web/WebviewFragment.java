package com.fennoro.pbdom.providers.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.util.Log;

/**
 * Shows the page at FRAGMENT_DATA[0] of the arguments. Links open inside the same WebView.
 */
public class WebviewFragment extends Fragment {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Sin cliente propio, cada enlace abriria el navegador externo.
        webView.setWebViewClient(new WebViewClient());

        String url = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0];
        Log.v("Webview URL", String.valueOf(url));
        webView.loadUrl(url);

        return webView;
    }
}
