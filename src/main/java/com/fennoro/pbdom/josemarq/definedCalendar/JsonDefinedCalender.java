/*
 * Shows a list of games read as JSON from the URL in the fragment's arguments, with banner ads
 * placed between the games in a RecyclerView. DoWork does a full load behind a progress dialog and
 * fills the shown list in place, while a handler loop started in onResume runs DoRefresh every
 * DELAY milliseconds to build a fresh list and swap it in. When the game count changes, DoRefresh
 * hands over to DoWork for a full reload instead. The live value in each refresh reply sets the
 * delay and whether polling goes on. The tasks share state through the fragment's fields: they
 * write them in the background and read them on the UI thread in onPostExecute.
 */
package com.fennoro.pbdom.josemarq.definedCalendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.Utilidades;
import com.fennoro.pbdom.util.Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects an arguments bundle holding a string array under MainActivity.FRAGMENT_DATA, with the
 * request URL at index 0 and a second string at index 1. Both tasks read it on every run.
 */
public class JsonDefinedCalender extends Fragment {

    private RecyclerView recyclerView;
    LinearLayout emptyView;
    LottieAnimationView lottieEmptyView, lottieInternetView;
    SwipeRefreshLayout swipeView;
    Runnable runnable;
    private String JSON = "";
    /**
     * Set to false when there is no connectivity or no reply. The swipe and retry handlers reset
     * it to true, and so does a refresh that gets a reply.
     */
    Boolean INTERNET_OK = true;
    /**
     * Game count from the last successful parse. DoRefresh compares the new array length against
     * it to decide between an in-place swap and a full reload.
     */
    int TOTAL_ITEMS = 0;
    /**
     * Milliseconds between refresh ticks. It starts at 7000 and setLiveSwitch sets it to 10000 or
     * 60000.
     */
    private int DELAY = 7000;
    /**
     * Together these gate the refresh loop: a tick goes on only while REFRESH is true and
     * EMPTY_RESPONSE is false.
     */
    private Boolean REFRESH = true,
            EMPTY_RESPONSE = false;
    private CoordinatorLayout ll;
    private String
            TITULO_VENTANA = null;
    /**
     * Set true in both tasks' onPreExecute. It goes back to false after DoRefresh's result is
     * handled and after DoWork ends empty or offline.
     */
    private Boolean ASYNC_RUNNING = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These three flags are set from DoWork's reply and passed into every model. DoRefresh reuses
     * whatever DoWork last stored.
     */
    public Boolean SHOW_DESCRIPTION = false;
    public Boolean SHOW_MESSAGE = false;
    public Boolean SHOW_SERIES = false;
    /**
     * Header values from the reply. DIA comes only from DoRefresh and becomes the title text, and
     * LIGA_NAME fills the league label.
     */
    String DIA = "", LIGA = "", LIGA_NAME = "", USERAGENT = "", LANG = "";
    int LIVESTATUS = 0;
    /**
     * Written by DoRefresh in the background when the game count differs from TOTAL_ITEMS, then
     * read in its onPostExecute.
     */
    boolean CAMBIO = false;
    /**
     * Bound to the looper of the thread that builds the fragment. The runnable posted here calls
     * DoRefresh.execute from that thread.
     */
    Handler handler = new Handler();
    /**
     * Shared by DoWork runs. Each onPreExecute replaces it, and the dismiss in onPostExecute acts
     * on the latest one.
     */
    private ProgressDialog dialog;
    private View emptyText;
    /**
     * Captured in onCreateView. When it is null, DoWork shows no progress dialog.
     */
    private Context MCONTEXT;

    /**
     * Overwritten from argument index 1 by each task run. Being static, it is shared by every
     * instance of this fragment.
     */
    public static String VALUES = "";

    private Boolean SHOW_INTERLINE = true;
    /**
     * Static, so the values loaded from preferences in onCreateView are shared by all instances.
     * addBannerAds may raise FIRST_AD to 999999.
     */
    public static int ITEMS_PER_AD = 6;
    public static int FIRST_AD = 3;
    /**
     * Both are filled from preferences in onViewCreated before the first DoWork runs, so the ad
     * builders find them set.
     */
    private String AD_UNIT_ID;
    String adSize = MainActivity.ADMOB_INTERLINE_ADSIZE;
    private String AD_UNIT_SIZE = adSize;

    /**
     * The games and the banner ads between them, as shown in the {@link RecyclerView}.
     */
    private List<Object> listItems = new ArrayList<>();
    /**
     * Built by each DoRefresh. After a swap it is the same object as listItems until the next
     * refresh replaces it.
     */
    private List<Object> newListItems = new ArrayList();

    /**
     * Reads the interline ad settings and hides the activity's own banners, then inflates the
     * layout that onViewCreated searches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MCONTEXT = getContext();
        /**Get Shared Preferences from Activity**/
        SharedPreferences settings = getActivity().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
        // Saved values override the field defaults. Keys that are missing keep the current field
        // values as fallbacks.
        SHOW_INTERLINE = settings.getBoolean("interline_active",SHOW_INTERLINE);
        ITEMS_PER_AD = settings.getInt("interline_each",ITEMS_PER_AD);
        FIRST_AD = settings.getInt("interline_start_position",FIRST_AD);

        Log.v("SHOW INTERLINE",""+SHOW_INTERLINE);
        Log.v("SHOW INTERLINE EACH",""+ITEMS_PER_AD);
        Log.v("SHOW INTERLINE FIRST",""+FIRST_AD);


        // Interline ads replace the activity's own banners, so only one ad source shows per
        // screen. onDestroy shows again only banner_container or adMobView, never adView.
        if(SHOW_INTERLINE){
            /** If values set, hide other ads(only one active per screen, start position and items between)**/
            /** Ocultamos el AdView, el AdMobView y el banner_container **/
            if (getActivity().findViewById(R.id.adView) != null) getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
            if (getActivity().findViewById(R.id.adMobView) != null) getActivity().findViewById(R.id.adMobView).setVisibility(View.GONE);
            if (getActivity().findViewById(R.id.banner_container) != null) getActivity().findViewById(R.id.banner_container).setVisibility(View.GONE);
        }

        // Every later view lookup goes through this root rather than through the activity.
        ll = (CoordinatorLayout) inflater.inflate(R.layout.list_grupos, container, false);

        return ll;
    }

    /**
     * Wires the views, reads the ad unit settings, starts the first full load, then sets the
     * adapter and the swipe and retry handlers.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = ll.findViewById(R.id.recycle_view);
        emptyView = ll.findViewById(R.id.empty_view);
        swipeView = ll.findViewById(R.id.swipeContainer);
        lottieEmptyView = ll.findViewById(R.id.lottie_pic_empty);
        lottieInternetView = ll.findViewById(R.id.lottie_no_internet);
        emptyText = ll.findViewById(R.id.empty_view_text);
        SharedPreferences settings = getActivity().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
        // Falls back to the banner id in string resources when no remote unit id has been saved.
        AD_UNIT_ID = settings.getString("admob_recycleview_remote", this.getResources().getString(R.string.admob_banner_id));
        AD_UNIT_SIZE = settings.getString("admob_adsize_remote","ADAPTATIVE");



        // Placeholder layout manager. A successful DoWork installs a fresh vertical one.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter below is set before onPostExecute can run, because AsyncTask delivers
        // onPostExecute through the main thread's message queue after this method returns.
        new DoWork().execute();

        //SwipeRefreshLayout
        swipeRefreshLayout = ll.findViewById(R.id.swipeContainer);

        swipeRefreshLayout.setColorSchemeResources(R.color.myAccentColor);
        // The shown adapter holds the listItems list itself (DoRefresh installs a new one). The
        // refresh handlers destroy its banners and clear it in place, notify the shown adapter,
        // and DoWork's onPostExecute refills that same list.
        final AdapterDefinedCalenderAds adapter = new AdapterDefinedCalenderAds(getContext(), listItems);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both flags are cleared so the next DoWork decides the empty or offline state
                // afresh.
                INTERNET_OK = true;
                EMPTY_RESPONSE = false;
                // Banners are destroyed before the clear, because once they are dropped from the
                // list nothing else holds them to release.
                for (Object item : listItems) if (item instanceof AdView) ((AdView) item).destroy();
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                new DoWork().execute();
                // The spinner stops at once. DoWork's progress dialog stands in while the reload
                // runs.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        // Unlike the swipe, retry leaves EMPTY_RESPONSE as it is, so a reply that stays empty
        // keeps it true.
        View.OnClickListener btnlistener = new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                INTERNET_OK = true;
                for (Object item : listItems) if (item instanceof AdView) ((AdView) item).destroy();
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                new DoWork().execute();
            }
        };
        Button retry_button = ll.findViewById(R.id.retry_button);
        retry_button.setOnClickListener(btnlistener);

    }
    /**
     * Resumes each banner in the list and starts a new refresh loop. The loop only ticks if
     * REFRESH and EMPTY_RESPONSE allow it when the delay elapses.
     */
    @Override
    public void onResume() {
        super.onResume();
        /** Resume Ads**/
        for (Object item: listItems ) {
            if(item instanceof AdView) {
                ((AdView) item).resume();
            }
        }
        // The runnable re-posts itself every DELAY ms and starts DoRefresh. The chain ends the
        // first time it fires while REFRESH is false or EMPTY_RESPONSE is true. DELAY is read at
        // each post, so a setLiveSwitch change applies from the next tick.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                if (
                        (REFRESH && EMPTY_RESPONSE == false)
                ) {
                    // Posting the next tick before starting DoRefresh lets a setLiveSwitch run
                    // inside that DoRefresh change DELAY only for the tick after this one.
                    handler.postDelayed(runnable, DELAY);
                    new DoRefresh().execute();
                }
            }
        }, DELAY);
    }
    /**
     * Pauses the banners and removes the pending tick, so no DoRefresh starts while the fragment
     * is paused. onResume posts a fresh one.
     */
    @Override
    public void onPause() { super.onPause(); /** Pause Ads**/for (Object item: listItems ) {
        if(item instanceof AdView) { ((AdView) item).pause(); }
    }
        handler.removeCallbacks(runnable);
    }
    /**
     * Resets the title, shows one activity banner again depending on the use_facebook preference,
     * and destroys the list's banners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setTitle(getResources().getString(R.string.app_name));
        SharedPreferences settings = getContext().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);

        // True shows banner_container again, false shows adMobView. This happens whether or not
        // onCreateView hid them.
        boolean HRADS_FACEBOOK = settings.getBoolean("use_facebook",false);
        com.fennoro.pbdom.util.Log.v("Triggering Facebook HRADS Back: ","OK"+ HRADS_FACEBOOK);

        if (HRADS_FACEBOOK){
            if (getActivity().findViewById(R.id.banner_container) != null) getActivity().findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
        }else{
            if (getActivity().findViewById(R.id.adMobView) != null) getActivity().findViewById(R.id.adMobView).setVisibility(View.VISIBLE);
        }
            /** Destroy Ads**/
        for (Object item: listItems ) {
            if(item instanceof AdView) {
                ((AdView) item).destroy();
            }
        }
    }

    /**
     * Inserts unloaded AdViews into listItems on the FIRST_AD and ITEMS_PER_AD grid. loadBannerAds
     * loads them later.
     */
    private void addBannerAds() {

        // Pushing the start to 999999 keeps the loop from running for any realistic list length.
        // Because FIRST_AD is static, addBannerAddNew and loadBannerAds see the same value.
        if(!SHOW_INTERLINE){
            FIRST_AD = 999999;
        }


        // The loop needs ITEMS_PER_AD above zero to advance. The bound grows with each insert. For
        // example, with 10 games, FIRST_AD 3 and ITEMS_PER_AD 6, an ad goes in at 3 (size 11),
        // then at 9 (size 12), then i becomes 15 and the loop stops, leaving five games between
        // the ads.
        for (int i = FIRST_AD; i <= listItems.size(); i += ITEMS_PER_AD) {

            final AdView adView = new AdView(getContext());

            // Maps the configured size name to an AdSize. Any unrecognised name gets the standard
            // BANNER.
            if (AD_UNIT_SIZE.equals("FULL_BANNER")) adView.setAdSize(AdSize.FULL_BANNER);
            else if (AD_UNIT_SIZE.equals("MEDIUM_RECTANGLE")) adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            else if (AD_UNIT_SIZE.equals("LARGE_BANNER")) adView.setAdSize(AdSize.LARGE_BANNER);
            else if (AD_UNIT_SIZE.equals("SMART_BANNER")) adView.setAdSize(AdSize.SMART_BANNER);
            else if (AD_UNIT_SIZE.equals("ADAPTATIVE")) adView.setAdSize(getAdSize());
            else if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE")) adView.setAdSize(getAdSizeInline());
            else if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE_320")) adView.setAdSize(getAdSizeInline320());
            else adView.setAdSize(AdSize.BANNER);
            // The unit id must be set before loadAd, which loadBannerAd calls later.
            adView.setAdUnitId(AD_UNIT_ID);

            listItems.add(i, adView);
        }


    }

    /**
     * Same grid as addBannerAds but on newListItems, and with no SHOW_INTERLINE check. It relies
     * on FIRST_AD, which addBannerAds raises when interline ads are off.
     */
    private void addBannerAdsNew(){


        for (int i = FIRST_AD; i <= newListItems.size(); i += ITEMS_PER_AD) {
            /**
             * Given the current Activity Context, creates a {@link AdView} and saves
             * it to the new items list at position i.
             */
            final AdView adView = new AdView(getContext());

        if (AD_UNIT_SIZE.equals("FULL_BANNER")) adView.setAdSize(AdSize.FULL_BANNER);
        else if (AD_UNIT_SIZE.equals("MEDIUM_RECTANGLE")) adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        else if (AD_UNIT_SIZE.equals("LARGE_BANNER")) adView.setAdSize(AdSize.LARGE_BANNER);
        else if (AD_UNIT_SIZE.equals("SMART_BANNER")) adView.setAdSize(AdSize.SMART_BANNER);
        else if (AD_UNIT_SIZE.equals("ADAPTATIVE")) adView.setAdSize(getAdSize());
        else if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE")) adView.setAdSize(getAdSizeInline());
        else if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE_320")) adView.setAdSize(getAdSizeInline320());
        else adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

            // Runs in DoRefresh's onPostExecute before the list swap, so the ads sit at the same
            // positions that loadBannerAds walks after the swap.
            newListItems.add(i, adView);
        }
    }


    /**
     * Loads the first banner ads in the items list.
     */
    private void loadBannerAds() {
        loadBannerAd(FIRST_AD);
    }


    /**
     * Loads the banner ads in the items list.
     */
    private void loadBannerAd(final int index) {

        // The end of the list ends the chain. Both the success and failure callbacks pass index
        // plus ITEMS_PER_AD back in here.
        if (index >= listItems.size()) {
            return;
        }

        Object item = listItems.get(index);
        // Any slot on that grid that does not hold an AdView, for example after items have
        // shifted, throws this exception, and no caller catches it.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad" + " ad.");
        }

        final AdView adView = (AdView) item;


        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The previous banner ad loaded successfully, call this method again to
                        // load the next ad in the items list.
                        loadBannerAd(index + ITEMS_PER_AD);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The previous banner ad failed to load. Call this method again to load
                        // the next ad in the items list.
                        Log.e(
                                "AD_ERROR", "The previous banner ad failed to load with error: "
                                        + String.format("domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage())
                                        + ". Attempting to"
                                        + " load the next banner ad in the items list.");
                        loadBannerAd(index + ITEMS_PER_AD);
                        // The failed banner is hidden, not removed, so the games keep their places
                        // and the next banners stay on the grid the chain walks.
                        adView.setVisibility(View.GONE);
                    }
                }
        );

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Anchored adaptive size for the current orientation, using the screen width in dp. For
     * example, 1080 pixels at density 3.0 gives 360.
     */
    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Same width calculation as getAdSize, but asks for an inline adaptive size for the current
     * orientation.
     */
    private AdSize getAdSizeInline() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);


        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Inline adaptive size with the screen width in dp and a maximum height of 180 dp.
     */
    private AdSize getAdSizeInline320() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);


        return AdSize.getInlineAdaptiveBannerAdSize(adWidth,180);
    }


    /**
     * Full load: reads the games into its own list, then on the UI thread puts them into listItems,
     * adds ads and switches between the list and the empty views.
     */
    private class DoWork extends AsyncTask<Void, Void, Void> {

        /** The games doInBackground reads; onPostExecute puts them into the shown listItems. */
        private final List<Object> items = new ArrayList<>();


        /**
         * Clears DIA and LIGA and shows a non-cancelable progress dialog, which blocks touches
         * until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ASYNC_RUNNING = true;
            DIA = "";
            LIGA = "";
            if (MCONTEXT!=null){
                dialog = new ProgressDialog(MCONTEXT);
                dialog.setMessage(getContext().getResources().getString(R.string.wait));
                dialog.setCancelable(false);
                dialog.show();
            }

        }


        @Override
        protected Void doInBackground(Void... arg0) {
            // Index 0 of the argument array is the URL. A missing bundle or array would throw here
            // on the background thread.
            String RequestURL = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0];
            Log.v("URL", String.valueOf(RequestURL));
            String response = Utilidades.getDataFromUrlOk(RequestURL);
            VALUES = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[1];
            /** Validamos si hay conectividad **/
            if (Utilidades.isInternetAvailable() && response != null) {
                    try {
                        /** Objeto JSON /**/
                        JSONObject jsonObj = new JSONObject(response);

                        /** Obtenemos los datos del objeto principal **/
                        LIGA = jsonObj.optString("liga");
                        // Header flags are read with opt getters, so missing keys give defaults
                        // (false, 0 or an empty string) instead of throwing.
                        LIGA_NAME = jsonObj.optString("ligaName");
                        Boolean WIMG = jsonObj.optBoolean("w_img");
                        int TOTAL = jsonObj.optInt("total");
                        SHOW_SERIES = jsonObj.optBoolean("series");
                        SHOW_DESCRIPTION = jsonObj.optBoolean("description");
                        SHOW_MESSAGE = jsonObj.optBoolean("mensaje");

                        // Unlike the opt reads, getString throws when lang is missing. The catch
                        // below then marks the reply empty.
                        LANG = jsonObj.getString("lang");
                        Log.v("SHOW DESCRIPTION MAIN", ""+SHOW_DESCRIPTION);
                        /** Validamos si tiene juegos **/
                        if (TOTAL != 0) {

                            /** Limpiamos la lista y la inicializamos **/
                            items.clear();

                                /** Obtenemos el array **/
                                JSONArray array = jsonObj.optJSONArray("games");
                                // With a nonzero total the response must carry a games array,
                                // since optJSONArray gives null when it is absent and length() is
                                // called on it. A total of 0 marks the response empty and leaves
                                // the list empty.
                                Log.v("JSON RESPONSE",""+array);

                                /** Si el array tiene juegos (length>0) seguimos **/
                                if (array.length()>0){

                                    /** recorremos el array para llenar los datos **/
                                    for (int i = 0; i < array.length(); i++) {

                                        // A non-object entry throws here and ends the loop. Games
                                        // added before it stay in items, but the catch sets
                                        // EMPTY_RESPONSE, so the empty view is shown.
                                        JSONObject c = array.getJSONObject(i);


                                        /** Datos del json **/

                                        String juegoEstado = c.optString("status");
                                        // Absent game fields do not throw: the opt getters return
                                        // defaults.
                                        String awayClub = c.optString("awayName");
                                        int awayScore = c.optInt("awayScore");
                                        String homeClub = c.optString("homeName");
                                        int homeScore = c.optInt("homeScore");
                                        String awayRecord = c.optString("awayRecord");
                                        String homeRecord = c.optString("homeRecord");
                                        String juegoFecha = c.optString("gameDate");
                                        int juegoId = c.optInt("gamePk");
                                        int outs = c.optInt("outs");
                                        String strikes = c.optString("strikes");
                                        String balls = c.optString("balls");
                                        String isPerfect = c.optString("is_perfect");
                                        String isNoHit = c.optString("is_no_hit");
                                        String razon = c.optString("razon");
                                        Boolean isPostponed = c.optBoolean("isPostponed");
                                        int juegoInning = c.optInt("inning");
                                        Boolean arriba = c.optBoolean("arriba");
                                        String juegoSerie = c.optString("serie");
                                        int juegoBases = c.optInt("bases");
                                        String pitcher1 = c.optString("pitcher1");
                                        String pitcher2 = c.optString("pitcher2");
                                        String pitcher3 = c.optString("pitcher3");
                                        String lanza = c.optString("lanza");
                                        String batea = c.optString("batea");
                                        String dueup = c.optString("dueup");
                                        String bottomLine = c.optString("bottom_line");
                                        String abrAway = c.optString("abrAway");
                                        String abrHome = c.optString("abrHome");
                                        String abstractGameState = c.optString("abstractGameState");
                                        String imgAway = c.optString("imgAway");
                                        String imgHome = c.optString("imgHome");

                                        String internalIdHome = c.optString("internal_id_home");
                                        String internalIdAway = c.optString("internal_id_away");

                                        Boolean CLICKABLE = c.optBoolean("clickable");
                                        Boolean isHeaderGroup = c.optBoolean("is_header_group");
                                        String fecha_inicio_grupo = c.optString("fecha_inicio_grupo");
                                        String description = c.optString("description");
                                        String mensaje = c.optString("mensaje");

                                        // Team names are shortened before the logo lookup, so
                                        // getLogo sees "White Sox" or "Cubs" rather than the
                                        // longer names.
                                        awayClub = awayClub.replace("Chi White Sox", "White Sox");
                                        homeClub = homeClub.replace("Chi White Sox", "White Sox");

                                        awayClub = awayClub.replace("Chi Cubs", "Cubs");
                                        homeClub = homeClub.replace("Chi Cubs", "Cubs");

                                        // Logos are looked up by the shortened club name.
                                        String awayLogo = Utilidades.getLogo(awayClub);
                                        String homeLogo = Utilidades.getLogo(homeClub);



                                        /** Agregamos el item al adapter**/
                                        ModelDefinedCalenderAds item = new ModelDefinedCalenderAds(awayClub, awayScore, homeClub, homeScore, juegoEstado, juegoFecha, juegoId, bottomLine, awayLogo, homeLogo, juegoBases, outs, balls, strikes, razon, isPerfect, isNoHit, juegoInning, arriba, juegoSerie, pitcher1, pitcher2, pitcher3, lanza, batea, dueup, awayRecord, homeRecord, abrAway, abrHome, abstractGameState, imgAway, imgHome, internalIdAway, internalIdHome, WIMG, CLICKABLE, isPostponed, isHeaderGroup, fecha_inicio_grupo, description,mensaje, SHOW_SERIES, SHOW_DESCRIPTION, SHOW_MESSAGE);
                                        // Only models go into items. Ads are added later on the UI
                                        // thread.
                                        items.add(item);
                                    }
                                    // Reached only with at least one game. A nonzero total with an
                                    // empty array leaves TOTAL_ITEMS and EMPTY_RESPONSE at their
                                    // earlier values.
                                    TOTAL_ITEMS = array.length();
                                    EMPTY_RESPONSE = false;
                                }

                        } else {
                            EMPTY_RESPONSE = true;
                        }

                    } catch (final JSONException e) {
                        Log.e("Error", "Json parsing error: " + e.getMessage());

                        if (response != null) {
                            Log.e("Error:", "Respuesta es nula");
                            EMPTY_RESPONSE = true;
                        }
                    }
                } else {
                    Log.v("Error:", "No hay conexión a Internet");
                    // The UI thread reads this flag in onPostExecute to choose the offline dialog
                    // and animation.
                    INTERNET_OK = false;
                }


            return null;
        }

        /**
         * Updating parsed JSON data into the RecyclerView
         */
        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog before the isAdded check, so it does not stay on screen when
            // the fragment is gone.
            super.onPostExecute(result);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The fragment may be gone (e.g. the screen was turned) before the reply came.
            if (!isAdded()) return;

            // Refills the same list object the adapter holds, so no new adapter is needed. After a
            // failed load the games are cleared.
            listItems.clear();
            listItems.addAll(items);
            // Ads are inserted before the load chain starts, because loadBannerAd expects AdViews
            // on the grid positions.
            addBannerAds();
            loadBannerAds();
            recyclerView.getAdapter().notifyDataSetChanged();

            if (INTERNET_OK && EMPTY_RESPONSE == false) {
                emptyView.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);
                // A new vertical manager each time sends the list back to the top after a full
                // load.
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.VERTICAL);

                recyclerView.setLayoutManager(manager);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                if (!INTERNET_OK) {
                    // No connection: a one-button dialog plus the no-internet animation, with the
                    // empty text and its animation hidden.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getContext().getResources().getString(R.string.dialog_connection_description_new));
                    builder.setPositiveButton(getResources().getString(R.string.ok), null);
                    builder.setTitle(getResources().getString(R.string.dialog_connection_title));
                    builder.show();
                    lottieInternetView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    lottieEmptyView.setVisibility(View.GONE);
                } else {
                    // Reply parsed but no games: the empty text and its animation show instead.
                    lottieInternetView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    lottieEmptyView.setVisibility(View.VISIBLE);
                }
                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // Reset only on the empty or offline path. A successful load leaves it true.
                ASYNC_RUNNING = false;
            }
        }
    }

    /**
     * Periodic refresh started by the handler loop. It fetches with the favourite-team parameter,
     * sets the live state, and either swaps in a freshly parsed list or, when the count changed,
     * clears the list and starts DoWork.
     */
    private class DoRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Marks a load in progress. Nothing in this task waits on the flag.
            if (ASYNC_RUNNING == false) {
                ASYNC_RUNNING = true;
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            String RequestURL;

            String userFavoriteTeam;
            try {
                // Adds the favourite team saved under favorite_team_mlb in the pref file as a fav
                // query parameter. An empty value still adds "&fav=".
                userFavoriteTeam = "&fav="+getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("favorite_team_mlb","");
                RequestURL = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0]+userFavoriteTeam;
            }catch (Exception e){
                // Any exception above, for example getActivity() returning null after detaching,
                // falls back to the bare URL.
                RequestURL = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0];
            }

            Log.v("URL", String.valueOf(RequestURL));
            // Uses Helper.getDataFromUrl, while DoWork uses Utilidades.getDataFromUrlOk.
            String response = Helper.getDataFromUrl(RequestURL);

            VALUES = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[1];
            Log.v("VALUES PARA EL GET", String.valueOf(VALUES));

            /** Validamos si hay conectividad **/
            if (Utilidades.isInternetAvailable() && response != null) {
                // Unlike DoWork, a reply here sets the flag back to true, so a later success
                // clears an offline state.
                INTERNET_OK = true;
                try {
                    /** Objeto JSON /**/
                    JSONObject jsonObj = new JSONObject(response);

                    /** Obtenemos los datos del objeto principal **/
                    DIA = jsonObj.optString("date");
                    LIGA = jsonObj.optString("liga");
                    LIGA_NAME = jsonObj.optString("ligaName");

                    USERAGENT = jsonObj.optString("ua");
                    Boolean WIMG = jsonObj.optBoolean("w_img");
                    Log.v("User Agent used",""+USERAGENT);

                    // The live value is applied before the games are checked, so it changes the
                    // delay and the refresh gate even when the reply has no games.
                    LIVESTATUS = jsonObj.optInt("live");
                    int TOTAL = jsonObj.optInt("total");
                    // Controls only whether records are kept. The SHOW_SERIES passed to the models
                    // still comes from DoWork.
                    boolean SERIES = jsonObj.optBoolean("series");
                    LANG = jsonObj.optString("lang");

                    /** Usamos el valor de LIVE recibido para cambiar el Delay y el estado del refresh **/
                    setLiveSwitch(LIVESTATUS);

                    /** Validamos si tiene juegos **/
                    if (TOTAL != 0) {

                        /** Limpiamos la nueva lista y la inicializamos **/
                        newListItems = new ArrayList<>();


                        /** Obtenemos el array **/
                        JSONArray array = jsonObj.optJSONArray("games");
                        Log.v("JSON RESPONSE",""+array);

                        // A different count skips parsing and leaves the work to DoWork. For
                        // example, TOTAL_ITEMS 12 and 13 games sets CAMBIO and reloads everything.
                        if (TOTAL_ITEMS != array.length()) {
                            CAMBIO = true;
                        } else {
                            CAMBIO = false;
                        /* Si el array tiene juegos (length>0) seguimos */
                            if (array.length()>0){

                                /** recorremos el array para llenar los datos **/
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);

                                    /** Datos del json **/
                                    String juegoEstado = c.optString("status");
                                    String awayClub = c.optString("awayName");
                                    int awayScore = c.optInt("awayScore");
                                    String awayRecord = c.optString("awayRecord");
                                    String homeClub = c.optString("homeName");
                                    int homeScore = c.optInt("homeScore");
                                    String homeRecord = c.optString("homeRecord");
                                    // Without series, null is passed for both records in place of
                                    // the text read.
                                    if (!SERIES){
                                        /** Without series, the records are not shown **/
                                        awayRecord = null;
                                        homeRecord = null;
                                    }

                                    String juegoFecha = c.optString("gameDate");
                                    int juegoId = c.optInt("gamePk");
                                    int outs = c.optInt("outs");
                                    String strikes = c.optString("strikes");
                                    String balls = c.optString("balls");
                                    String isPerfect = c.optString("is_perfect");
                                    String isNoHit = c.optString("is_no_hit");
                                    String razon = c.optString("razon");
                                    Boolean isPostponed = c.optBoolean("isPostponed");
                                    int juegoInning = c.optInt("inning");
                                    Boolean arriba = c.optBoolean("arriba");
                                    String juegoSerie = c.optString("serie");
                                    int juegoBases = c.optInt("bases");
                                    String pitcher1 = c.optString("pitcher1");
                                    String pitcher2 = c.optString("pitcher2");
                                    String pitcher3 = c.optString("pitcher3");
                                    String lanza = c.optString("lanza");
                                    String batea = c.optString("batea");
                                    String dueup = c.optString("dueup");
                                    String bottomLine = c.optString("bottom_line");
                                    String abrAway = c.optString("abrAway");
                                    String abrHome = c.optString("abrHome");
                                    String abstractGameState = c.optString("abstractGameState");
                                    String imgAway = c.optString("imgAway");
                                    String imgHome = c.optString("imgHome");
                                    String internalIdHome = c.optString("internal_id_home");
                                    String internalIdAway = c.optString("internal_id_away");
                                    Boolean CLICKABLE = c.optBoolean("clickable");
                                    Boolean isHeaderGroup = c.optBoolean("is_header_group");
                                    String fecha_inicio_grupo = c.optString("fecha_inicio_grupo");
                                    String description = c.optString("description");
                                    String mensaje = c.optString("mensaje");

                                    awayClub = awayClub.replace("Chi White Sox", "White Sox");
                                    homeClub = homeClub.replace("Chi White Sox", "White Sox");

                                    awayClub = awayClub.replace("Chi Cubs", "Cubs");
                                    homeClub = homeClub.replace("Chi Cubs", "Cubs");

                                    String awayLogo = Utilidades.getLogo(awayClub);
                                    String homeLogo = Utilidades.getLogo(homeClub);


                                    /** Agregamos el item al adapter**/
                                    ModelDefinedCalenderAds item = new ModelDefinedCalenderAds(awayClub, awayScore, homeClub, homeScore, juegoEstado, juegoFecha, juegoId, bottomLine, awayLogo, homeLogo, juegoBases, outs, balls, strikes, razon, isPerfect, isNoHit, juegoInning, arriba, juegoSerie, pitcher1, pitcher2, pitcher3, lanza, batea, dueup, awayRecord, homeRecord, abrAway, abrHome, abstractGameState, imgAway, imgHome, internalIdAway, internalIdHome, WIMG, CLICKABLE, isPostponed, isHeaderGroup, fecha_inicio_grupo, description,mensaje, SHOW_SERIES, SHOW_DESCRIPTION, SHOW_MESSAGE);
                                    if (!listItems.isEmpty()){
                                    }
                                    // i always equals the current size here, so this inserts at
                                    // the end, keeping the order of the array.
                                    newListItems.add(i, item);
                                }
                                // Set only when the count matched and games were parsed. The next
                                // comparison uses the new length.
                                EMPTY_RESPONSE = false;
                                TOTAL_ITEMS = array.length();
                            }
                        }
                    } else {
                        // An empty reply ends the handler loop at its next tick, because the loop
                        // needs EMPTY_RESPONSE false.
                        EMPTY_RESPONSE = true;
                    }

                } catch (final JSONException e) {
                    Log.e("Error", "Json parsing error: " + e.getMessage());

                    if (response != null) {
                        Log.e("Error:", "Respuesta es nula");
                        EMPTY_RESPONSE = true;
                    }
                }
            } else {
                Log.v("Error:", "No hay conexión a Internet");
                INTERNET_OK = false;
            }

            return null;
        }

        /**
         * Updating parsed JSON data into the RecyclerView
         */
        @Override
        protected void onPostExecute(Void result) {
            // Stops at once if the fragment is no longer attached, before any view or list work.
            super.onPostExecute(result);
            if (!isAdded()) return;

            // Ads go into newListItems before it replaces listItems below, and load after that.
            addBannerAdsNew();

            // When the count changed, the shown list is emptied as on a swipe and DoWork reloads
            // the whole list and adds its own ads, so the view update below is skipped.
            if (CAMBIO) {
                // Banners are destroyed before clearing, as in the swipe handler, and DoWork then
                // inserts new ones.
                for (Object item : listItems) if (item instanceof AdView) ((AdView) item).destroy();
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                new DoWork().execute();
                // Reset before DoWork's onPreExecute sets it true again.
                ASYNC_RUNNING = false;
            } else {
                if (INTERNET_OK && EMPTY_RESPONSE == false) {
                    emptyView.setVisibility(View.GONE);
                    swipeView.setVisibility(View.VISIBLE);

                    TextView tituloTope;

                    tituloTope = ll.findViewById(R.id.titulo_tope);
                    // DIA in dd/MM/yy form becomes the device's medium date style, with dots
                    // removed and upper-cased in the ROOT locale.
                    if (DIA != null && !DIA.equals("")){
                        tituloTope.setText(parseDateLocal(DIA).replace(".", "").toUpperCase(Locale.ROOT));
                    }

                    ((TextView) ll.findViewById(R.id.liga_tope)).setText(LIGA_NAME);

                    // listItems and newListItems are the same list object until the next refresh
                    // fills a new one, so the shown list is not changed in the background.
                    for (Object item : listItems) if (item instanceof AdView) ((AdView) item).destroy();
                    listItems = newListItems;
                    // listItems now points at the new list, so the load chain walks the ads that
                    // addBannerAdsNew inserted.
                    loadBannerAds();
                    // A new adapter over the new list replaces the old one, which still refers to
                    // the previous list.
                    RecyclerView.Adapter adapter = new AdapterDefinedCalenderAds(getContext(), newListItems);
                    Parcelable recyclerViewState;
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);

                } else {
                    // With a reply but no games, the empty animation is shown. Offline, the
                    // animation views stay as they were, and only the list and empty containers
                    // switch.
                    if (INTERNET_OK){
                        lottieInternetView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        lottieEmptyView.setVisibility(View.VISIBLE);
                    }
                    swipeView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Reset here so the next tick starts with no load marked running.
                ASYNC_RUNNING = false;
            }
        }
    }

    /**
     * Parses day/month/two-digit-year text with SimpleDateFormat's usual two-digit-year window.
     * Returns it in the default locale's MEDIUM style, or null if parsing fails.
     */
    private String parseDateLocal(String fechaTexto){

        String result = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yy");

        try {
            Date fecha = inputFormat.parse(fechaTexto);
            Log.v("Fecha1", ""+fecha);
            result = DateFormat.getDateInstance(DateFormat.MEDIUM).format(fecha);
            Log.v("Fecha2", ""+result);
        } catch (ParseException ex) {
            /** No error text: the result is null **/
            result = null;
            ex.printStackTrace();
            Log.v("Error Fecha", ""+ex);
        }

        return result;
    }


    /**
     * Maps the reply's live value: 1 polls every 10 s, 0 every 60 s, and -1 turns REFRESH off.
     * Other values leave both fields unchanged. Only DoRefresh calls this and only the loop starts
     * DoRefresh, so once -1 arrives, REFRESH stays false and polling ends for this fragment.
     */
    private void setLiveSwitch(int live){
        if (live == 0) {
            DELAY = 60000;
            REFRESH = true;
        }

        if (live == 1) {
            DELAY = 10000;
            REFRESH = true;
        }

        if (live == -1) {
            DELAY = 60000;
            REFRESH = false;
        }
    }


}
