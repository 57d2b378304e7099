/*
 * Static helpers for the app's screens, in four groups: topic notifications, ad banners, network
 * and date utilities, and a content lock. For topics, the Firebase methods change the device's
 * subscription directly, while activaTopicNew and desactivaTopicNew only report the change to a
 * server through updateNotifications. The AdMob banner methods are meant to be used in order:
 * admobLoaderDynamic attaches and loads a banner, retryAdLoad or admobReloader load it again, and
 * removeAdMobBanner detaches and destroys it. updateNotifications and lockMode share the private
 * preferences file "com.fennoro.pbdom", which holds the server address and the lock flags.
 */
package com.fennoro.pbdom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennoro.pbdom.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Utilidades {
    /**
     * Written only by onPostExecute in updateNotifications, as the server's "done" value or
     * "Error". Because it is static, it keeps the result of whichever update finished last.
     */
    private static String RESULTADO;
    /**
     * Holds the context most recently passed to activaTopicNew or desactivaTopicNew.
     */
    private static Context MCONTEXT;

    SharedPreferences preferencia = null;



    /**
     * Enable notifications in topic
     */
    public static void activaTopic(String topic) {
        // Fire-and-forget: no listener is attached, so the log line runs before the subscription
        // finishes and says nothing about its outcome, unlike activaTopicFIrebase.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        Log.d("firebase activando topic ", topic);
    }

    /**
     * Does not subscribe with Firebase itself; it only sends the subscription to the server with
     * delete 0. The request runs in the background, so this returns before the server answers.
     */
    public static void activaTopicNew(String topic, String nombreTopic, Context context, String deviceId, String model) {
        MCONTEXT = context;

        //Track to server
        try {
            updateNotifications(context,topic,deviceId,0,model);
        } catch (ParseException e) {
            // updateNotifications declares ParseException, so it is wrapped as unchecked to spare
            // callers from handling it.
            throw new RuntimeException(e);
        }
        Log.d("firebase activando topic ", topic + "(topic: "+nombreTopic+")");
    }
    /**
     * Mirror of activaTopicNew, but it sends delete 1 so the server removes the topic for this
     * device.
     */
    public static void desactivaTopicNew(String topic, String nombreTopic, Context context, String deviceId, String model) {
        MCONTEXT = context;
        //Track to server
        try {
            updateNotifications(context,topic,deviceId,1,model);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        Log.d("firebase desactivando topic ", topic + "(topic: "+nombreTopic+")");
    }


    /**
     * Enable notifications in topic
     * @param tagkey topic to subscribe to
     */

    public static void activaTopicFIrebase(String tagkey) {
        final String programa="Firebase FCM";
        // The subscription completes asynchronously; the listener runs later and logs success or
        // failure together with the topic.
        FirebaseMessaging.getInstance().subscribeToTopic(tagkey)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            msg = "Subscribe failed";
                        }
                        Log.d(programa, msg + " " + tagkey);

                    }
                });
    }
    public static void desactivaTopicFIrebase(String tagkey) {
        final String programa="Firebase FCM";
        // Same pattern as activaTopicFIrebase: the outcome is only logged once the task completes,
        // and nothing is reported back to the caller.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tagkey)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Unbscribed";
                        if (!task.isSuccessful()) {
                            msg = "Unsubscribe failed";
                        }
                        Log.d(programa, msg + " " + tagkey);
                    }
                });
    }



    public static void desactivaTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        Log.d("firebase desactivando topic ", topic);
    }

    public static boolean checkDate(String date) {
        return false;
    }
    /**
     * Any unlisted name returns "j", and a null name throws NullPointerException.
     */
    public static String getLogo(String teamName) {
        // Matching is exact and case-sensitive, so "boston" or "Boston " falls through to the
        // default.
        switch (teamName) {
            case "Boston": return "A";
            case "Arizona": return "a";
            case "White Sox": return "J";
            case "Cubs": return "X";
            case "Colorado": return "b";
            case "Minnesota": return "I";
            case "San Francisco": return "c";
            case "NY Yankees": return "B";
            case "Baltimore": return "D";
            case "Houston": return "O";
            case "Miami": return "T";
            case "Toronto": return "E";
            case "Philadelphia": return "R";
            case "Pittsburgh": return "U";
            case "Detroit": return "F";
            case "Atlanta": return "P";
            case "Tampa Bay": return "C";
            case "San Diego": return "d";
            case "Cleveland": return "G";
            case "Milwaukee": return "Y";
            case "LA Angels": return "M";
            case "LA Dodgers": return "Z";
            case "Seattle": return "N";
            case "NY Mets": return "S";
            case "Washington": return "Q";
            case "Oakland": return "K";
            case "Cincinnati": return "W";
            case "Texas": return "L";
            case "St. Louis": return "V";
            case "Kansas City": return "H";
            default: return "j";
        }
    }

    /**
     * Load Anuncios in view
     * @param extraview container layout, must be a RelativeLayout
     * @param context
     * @param ID_ANUNCIO ad unit id
     * @param adSize
     */
    public static void admobLoaderDynamic(Context context, View extraview, String ID_ANUNCIO, AdSize adSize, AdView
            dynamicAdView) {
        // A completed purchase suppresses the banner entirely. The flag is unboxed in the test
        // below.
        Boolean isPurchased = SettingsFragment.getIsPurchased(context);

        // If the ad unit id is empty or the user has purchased, nothing is touched, and the
        // container keeps whatever visibility it had.
        if (!ID_ANUNCIO.isEmpty() && !isPurchased) {
            Log.v("INFO ADMOB", "Creating Banner for: " + ID_ANUNCIO);  // Log the adUnitId

            // Ensure the dynamicAdView is created and set up
            dynamicAdView.setAdSize(adSize);
            // Size and unit id are set before the view is attached and loaded.
            dynamicAdView.setAdUnitId(ID_ANUNCIO);



            // Add the new AdView to the adContainerView layout
            RelativeLayout adContainerView = (RelativeLayout) extraview;
            // The cast throws ClassCastException for any other layout type. addView fails if
            // dynamicAdView already has a parent, so a banner has to go through removeAdMobBanner
            // before this method is called again with the same view.
            adContainerView.addView(dynamicAdView);
            adContainerView.setVisibility(View.VISIBLE);
            // Load the ad
            Bundle extras = new Bundle();
            // Attaches an empty extras bundle for the AdMob adapter; admobReloader builds its
            // request without one.
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            dynamicAdView.loadAd(adRequest);
        }
    }
    public static void removeAdMobBanner(View extraview, AdView adView) {
        if (extraview instanceof RelativeLayout) {
            RelativeLayout adContainerView = (RelativeLayout) extraview;
            // Only a banner that is a direct child of this container is removed; otherwise the
            // container and the view are left as they are, and only a log line is written.
            if (adView != null && adView.getParent() == adContainerView) {
                adContainerView.removeView(adView);
                adView.destroy();  // Destroys the AdMob view to free up resources
                adContainerView.setVisibility(View.GONE);
                Log.v("INFO ADMOB", "Banner removed and destroyed.");
            } else {
                Log.v("INFO ADMOB", "AdView is not present in the container.");
            }
        } else {
            Log.e("ERROR", "The adContainerView must be a RelativeLayout.");
        }
    }
    public static void retryAdLoad(AdView adView, AdRequest adRequest, long delayMillis) {
        // The load runs on the view's own message queue after the delay, reusing the caller's
        // request object. No limit on retries is kept here.
        adView.postDelayed(() -> adView.loadAd(adRequest), delayMillis);
    }


    /**
     * Load ads from facebook
     * @param nextView
     * @param adContainer
     * @param mAdView
     */
    public static void loadFacebookAds(Context nextView, LinearLayout adContainer,
                                       com.facebook.ads.AdView mAdView) {
        // The container is shown and the view is added before the request, so the space is visible
        // while the ad loads. The listener below acts only on errors, by logging them.
        adContainer.setVisibility(View.VISIBLE);
        // Add the ad view to your activity layout
        adContainer.addView(mAdView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d("Facebook Ads Error ", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression callback
            }
        };

        // Request an ad
        mAdView.loadAd(mAdView.buildLoadAdConfig().withAdListener(adListener).build());

    }

    /**
     * Reload anuncio only
     * @param adView
     */
    public static void admobReloader(AdView adView) {
        // Builds a fresh request with no extras and loads it into an AdView that is already set
        // up.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public static boolean isInternetAvailable() {
        InetAddress ipAddr = null;
        try {
            // DNS resolution blocks, so this must be called off the main thread. Only a failed
            // lookup returns false here.
            ipAddr = InetAddress.getByName("connectivitycheck.gstatic.com");
            Log.v("Internet is available ", "" + ipAddr);
        } catch (UnknownHostException exception) {
            Log.v("Internet is not available: ", "Can get connectivitycheck.gstatic.com");
            return false;
        }
        return !ipAddr.equals("");
    }

    public static boolean pingGoogle() throws InterruptedException, IOException {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs a single system ping and blocks until the process ends. Exit code 0 means a
            // reply came back; failing to start the process throws IOException to the caller.
            Process ipProcess = runtime.exec("ping -c 1 google.com");
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Download data from url
     * @param textUrl
     * @return response body, or null on error
     */

    public static String getDataFromUrlOk(String textUrl) {
        // Synchronous GET with 10-second connect and read timeouts and a new client on every call,
        // so it must run off the main thread.
        Log.v("INFO OKHTTP", "Requesting: " + textUrl);

        // Create OkHttpClient object
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        // Create a request object
        Request request = new Request.Builder()
                .url(textUrl)
                .header("User-Agent", "191078221019")
                .build();

        // HTTP error statuses are not checked, so the body of a 404 or 500 response is returned
        // like any other.
        try {
            // Execute the request and get the response
            Response response = client.newCall(request).execute();

            // Return the response body as a string
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // Handle error
            Log.v("INFO OKHTTP", "Error: " + e);
            // Null means only that an IOException occurred, for example a timeout or no
            // connection.
            return null;
        }
    }
    public static void adLoadedOK(){
        Log.d("ADS", "The ad was loaded.");
    }
    public static void adNotLoaded(){
        Log.d("ADS", "The ad was failed to load.");
    }


    public static String parseDay(String date) {

        // The input is lenient by default, so out-of-range fields roll over, and text after the
        // seconds is ignored. An unparseable string leaves the result null, so callers must handle
        // null.
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd");

        String dateAsOutputFormat = null;
        try {
            Date parsedDate = sdfInput.parse(date);
            dateAsOutputFormat = sdfOutput.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateAsOutputFormat;

    }

    /**
     * Update notifications
     */

    public static void updateNotifications(Context context, String topic, String deviceId, Integer delete, String model) throws ParseException {
        Log.v("Installattion JR", "" + deviceId);
        // Same preferences file that lockMode uses. The server address comes from
        // "alertsUpdateUrl", with a built-in fallback when it is unset.
        SharedPreferences preferencia = context.getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
        String url = preferencia.getString("alertsUpdateUrl", "www1.notify.example");
        OkHttpClient client = new OkHttpClient();
        // The topic is sent as both topic and alertId. Callers pass delete 0 to subscribe and 1 to
        // unsubscribe.
        FormBody requestBody = new FormBody.Builder()
                .add("device", "" + deviceId)
                .add("topic", "" + topic)
                .add("alertId", "" + topic)
                .add("delete", "" + delete)
                .add("model", "" + model)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "191078221019")
                .post(requestBody)
                .build();

        // The network call runs in doInBackground and the JSON is parsed on the main thread in
        // onPostExecute. Callers get no result back; only the log and RESULTADO show the outcome.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                try {
                    Response response = client.newCall(request).execute();
                    android.util.Log.d("Result", "doInBackground: " + response);


                    // A non-2xx status closes the response and returns null. Any exception also
                    // returns null, and onPostExecute then skips the update entirely.
                    if (!response.isSuccessful()) {
                        response.close();
                        android.util.Log.d("Notification Update", "Alert can't be set now in server, please retry");
                        return null;
                    }
                    return response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString yields an empty string when "done" is absent. A body that is
                        // not JSON stores "Error" instead.
                        RESULTADO = jsonObject.optString("done");
                    } catch (JSONException e) {
                        android.util.Log.e("Error", "Json parsing error in update response: " + result);
                        RESULTADO="Error";
                    }
                    android.util.Log.d("Response Update Alert", "Actualizacion: " + RESULTADO);
                }
            }
        }.execute();
    }

    /**
     * Return name from phone
     * @return manufacturer and model
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand. For manufacturer "abc": model "abc Z9" gives "Abc Z9"
        // through the first branch, and model "Z9" gives "Abc Z9" through the second.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character changes; for example, "abc" becomes "Abc". Null or empty input
     * gives an empty string rather than throwing.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }




    public static String getServer(String webAddress) {
        String result = "";

        // Look for a domain matching "{domain name}.{TLD}" (optionally preceded by "www." and "https://" or "http://")
        Pattern pattern = Pattern.compile("(https?://)?(www\\.)?([a-zA-Z0-9-]+\\.[a-zA-Z]{2,})(/[a-zA-Z0-9-]+)*");
        Matcher matcher = pattern.matcher(webAddress);

        if (matcher.find()) {
            result = matcher.group(3);
        }

        return result;
    }



    /**
     * The input is read and printed as UTC (23:30:00.000Z prints 23:30:00), the form of a plain
     * date, so the caller shifts it to the device zone once. Input without milliseconds or a
     * trailing Z is returned unchanged.
     */
    public static String converDateISO(String isoDate) {
        try {
            // Parse the ISO date string
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));  // Use UTC time zone
            Date date = isoFormat.parse(isoDate);

            // Format the date into the desired format (yyyy-MM-dd HH:mm:ss)
            SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            desiredFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return desiredFormat.format(date);  // Return the formatted date string
        } catch (ParseException e) {
            e.printStackTrace();
            return isoDate;  // Return the original string if parsing fails
        }
    }


    /**
     * Function to enable or disable code block.
     * @param enable
     * @param mContext
     */

    public static void lockMode(Boolean enable, Context mContext) {
        // Uses the same preferences file as updateNotifications. A null enable throws
        // NullPointerException when it is unboxed in the comparison below.
        SharedPreferences preferencia = mContext.getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
        Boolean bloqueo=preferencia.getBoolean("locked", false);

        // Unlocking acts only when currently locked, so repeated calls send no extra broadcasts.
        if (enable==false){ //Desactivo el bloqueo
            if (bloqueo){
                // commit writes synchronously, so the flag is already stored when the reload
                // broadcast reaches its receivers.
                preferencia.edit().putBoolean("locked", false).commit();
                //Actualizar la pantalla para mostrar el contenido real
                Intent intent = new Intent("com.example.ACTION_RELOAD_DATA");
                // Local broadcast that tells listening screens inside the app to reload their
                // data.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }else{//Activo el bloqueo
            // When "cheat_active" is set, the lock is never turned on. Locking sends no broadcast,
            // so screens show the change only after their next reload.
            if (!preferencia.getBoolean("cheat_active",false)) //Aqui solo paso si no esta activado el modo Cheat
                preferencia.edit().putBoolean("locked", true).commit();
        }
    }

}
