/*
 * Performs a blocking HTTP GET and returns the response body as text. It returns null when the URL
 * is malformed, the connection or read times out, or another I/O error occurs, including HTTP
 * error statuses that make getInputStream throw. On Android, callers must run it off the main
 * thread.
 */
package com.fennoro.pbdom.josemarq;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpHandler {

    public String Call(String myUrl){

        try {

            URL urlObj = new URL(myUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlObj.openConnection();

            httpURLConnection.setRequestProperty("User-Agent", "USER_AGENT_TOKEN");
            httpURLConnection.setRequestMethod("GET");

            httpURLConnection.setConnectTimeout(9000);
            httpURLConnection.setReadTimeout(9000);

            // try-with-resources closes the stream and the finally block disconnects, whether
            // reading succeeds or fails.
            try (InputStream in = new BufferedInputStream(httpURLConnection.getInputStream())) {
                return convertStreamToString(in);
            } finally {
                httpURLConnection.disconnect();
            }

        } catch (SocketTimeoutException ste) {
            Log.e("Error", ste.getMessage() + "");

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            Log.e("Error", "is " + e.getMessage());

        }

        return null;
    }

    /**
     * Rejoins the text with '\n' after every line, including the last, so "\r\n" endings become
     * "\n". Decoding uses the default charset, and a read error returns the text gathered so far.
     */
    private String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuffer total = new StringBuffer();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                total.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e("Error", "is " + e.getMessage());
        }
        return total.toString();
    }
}
