package com.fennoro.pbdom.josemarq.noticiasJson;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.fennoro.pbdom.josemarq.ModelRecyclerGames;
import com.fennoro.pbdom.util.Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//VERSION DONDE SE METEN LOS ADS EN LA RECYCLE VIEW
public class JsonFragmentNoticiasAds extends Fragment {

    private String JSON = "";
    private RecyclerView recyclerView;
    private CoordinatorLayout ll;
    private Activity mAct;
    ArrayList<ModelRecyclerGames> list;
    ArrayList<ModelNoticiasAds> newlist;

    //No Internet
    Boolean INTERNET_OK = true;

    //With no Network or empty Response
    LinearLayout emptyView;
    private View emptyText;
    LottieAnimationView lottieEmptyView;
    LottieAnimationView lottieInternetView;

    //Item quantity returned by json
    int TOTAL_ITEMS = 0;

    //Json Ajax list
    private int DELAY = 7000;
    private Boolean REFRESH = true;
    private Boolean EMPTY_RESPONSE = false;
    private String TITULO_VENTANA = null;
    private Boolean ASYNC_RUNNING = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    Runnable runnable;

    SwipeRefreshLayout swipeView;
    AdapterNoticiasAds adapterNoticiasAds;
    private CardView topeCardView;

    String DIA = "";
    String LIGA = "";
    String LIGA_NAME = "";
    String USERAGENT = "";
    String LANG = "";
    int LIVESTATUS = 0;
    boolean CAMBIO = false;
    Handler handler = new Handler();

    String adSize = MainActivity.ADMOB_INTERLINE_ADSIZE;

    //ADMOB
    public static final int ITEMS_PER_AD = 6;
    private String AD_UNIT_ID;
    private String AD_UNIT_SIZE = adSize;
    /**
     * Index of the first ad; also where loadBannerAds starts the load chain.
     */
    public static final int FIRST_AD = 100;
    public static String VALUES = "";


    /**
     * Holds news items and AdView objects mixed together, hence List<Object>.
     */
    private List<Object> listItems = new ArrayList<>();
    private List<Object> newListItems = new ArrayList<>();

    private ProgressDialog dialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity-level banners are hidden while this fragment shows ads inside its own list.
        if (getActivity().findViewById(R.id.adView) != null) {
            getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
        }

        //ads placement at the main activity
        if (getActivity().findViewById(R.id.banner_container) != null) {
            getActivity().findViewById(R.id.banner_container).setVisibility(View.GONE);
        }

        ll = (CoordinatorLayout) inflater.inflate(R.layout.list, container, false);
        return ll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = ll.findViewById(R.id.recycle_view);
        emptyView = ll.findViewById(R.id.empty_view);
        swipeView = ll.findViewById(R.id.swipeContainer);
        lottieEmptyView = ll.findViewById(R.id.lottie_pic_empty); // empty View
        lottieInternetView = ll.findViewById(R.id.lottie_no_internet); //TODO No INTERNET
        emptyText = ll.findViewById(R.id.empty_view_text); //text Empty Viw

        topeCardView = ll.findViewById(R.id.card_view);
        topeCardView.setVisibility(View.GONE);

        //ADMOB LOAD FROM PREFERENCES BLOCK ----------------------------------------------
        SharedPreferences prefs = getActivity().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
        // Remote preferences override the ad unit; the string resource is the fallback.
        AD_UNIT_ID = prefs.getString("admob_recycleview_remote", getResources().getString(R.string.admob_banner_id));
        // "ADAPTATIVE" is used when no remote size was stored.
        AD_UNIT_SIZE = prefs.getString("admob_adsize_remote", "ADAPTATIVE");

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        //Do Network Work
        new DoWork().execute();

        // Looks For Refresh gesture and executes
        swipeRefreshLayout = ll.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setColorSchemeResources(R.color.myAccentColor);

        adapterNoticiasAds = new AdapterNoticiasAds(getContext(), listItems);
        recyclerView.setAdapter(adapterNoticiasAds);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both flags are reset so the next result alone decides which view is shown.
                INTERNET_OK = true;
                EMPTY_RESPONSE = false;
                for (Object item : listItems) {
                    if (item instanceof AdView) ((AdView) item).destroy();
                }
                listItems.clear();
                adapterNoticiasAds.notifyDataSetChanged();

                new DoWork().execute();
                // The swipe spinner is cleared at once; the non-cancelable progress dialog shows
                // the load instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        //Retry a Network Work
        Button retryButton = ll.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                INTERNET_OK = true;
                for (Object item : listItems) {
                    if (item instanceof AdView) ((AdView) item).destroy();
                }
                listItems.clear();

                //ONLINE SEGMENT
                adapterNoticiasAds.notifyDataSetChanged();

                new DoWork().execute();
            }
        });

    }    //onViewCreated ENDS

    //Resume / Pause admobView
    public void onResume() {
        super.onResume();
        for (Object item : listItems) {
            if (item instanceof AdView) {
                ((AdView) item).resume();
            }
        }

        // The runnable only reschedules itself every DELAY ms (7 s). The loop ends once
        // EMPTY_RESPONSE becomes true, since REFRESH is never set false here, and onPause takes
        // it off until the next resume.
        runnable = new Runnable() {
            @Override
            public void run() {

                // Checked on every tick, so an empty response set later still stops the loop.
                if (REFRESH == true && EMPTY_RESPONSE == false) {
                    handler.postDelayed(runnable, DELAY);
                }
            }
        };
        handler.postDelayed(runnable, DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        for (Object item : listItems) {
            if (item instanceof AdView) {
                ((AdView) item).pause();
            }
        }
        handler.removeCallbacks(runnable);
    }

    //On Back Works too
    public void onDestroy() {
        super.onDestroy();
        getActivity().setTitle(getResources().getString(R.string.app_name));

        final SharedPreferences prefs = getContext().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
        boolean usarFb = prefs.getBoolean("use_facebook", false);

        Log.v("Trig. Facebook Back: ", "OK" + usarFb);

        //ads placement at the main activity
        if (!usarFb) {

            if (getActivity().findViewById(R.id.adMobView) != null) {
                getActivity().findViewById(R.id.adMobView).setVisibility(View.VISIBLE);
            }

        } else {
            if (getActivity().findViewById(R.id.banner_container) != null) {
                getActivity().findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
            }
        }

        //QUITAR ADMOB
        for (Object item : listItems) {
            if (item instanceof AdView) {
                ((AdView) item).destroy();
            }
        }

    }

    // GENERACION DE ADS
    private void addBannerAds() {
        // Loop through the items array and add a banner ad item in a specific position
        for (int i = FIRST_AD; i <= listItems.size(); i += ITEMS_PER_AD) {

            AdView adView = new AdView(getContext());

            // This overwrites the size read from preferences, so every ad built here uses
            // getAdSizeInline320, and the field keeps this value afterwards.
            AD_UNIT_SIZE = "ADAPTATIVE_INLINE_320";

            if (AD_UNIT_SIZE.equals("FULL_BANNER")) {
                adView.setAdSize(AdSize.FULL_BANNER);
            } else if (AD_UNIT_SIZE.equals("MEDIUM_RECTANGLE")) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else if (AD_UNIT_SIZE.equals("LARGE_BANNER")) {
                adView.setAdSize(AdSize.LARGE_BANNER);
            } else if (AD_UNIT_SIZE.equals("SMART_BANNER")) {
                adView.setAdSize(AdSize.SMART_BANNER);
            } else if (AD_UNIT_SIZE.equals("ADAPTATIVE")) {
                adView.setAdSize(getAdSize());
            } else if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE")) {
                adView.setAdSize(getAdSizeInline());
            } else if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE_320")) {
                adView.setAdSize(getAdSizeInline320());
            } else {
                adView.setAdSize(AdSize.BANNER);
            }

            adView.setAdUnitId(AD_UNIT_ID);
            listItems.add(i, adView);
        }
    }

    //this is the old RecycleView Items and fake new ADS items
    private void addBannerAdsNew() {

        // Loop through the items array and add a banner ad item in a specific position
        for (int i = FIRST_AD; i <= newListItems.size(); i += ITEMS_PER_AD) {

            AdView adView = new AdView(getContext());

            if (AD_UNIT_SIZE.equals("FULL_BANNER")) {
                adView.setAdSize(AdSize.FULL_BANNER);
            } else if (AD_UNIT_SIZE.equals("MEDIUM_RECTANGLE")) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else if (AD_UNIT_SIZE.equals("LARGE_BANNER")) {
                adView.setAdSize(AdSize.LARGE_BANNER);
            } else if (AD_UNIT_SIZE.equals("SMART_BANNER")) {
                adView.setAdSize(AdSize.SMART_BANNER);
            } else if (AD_UNIT_SIZE.equals("ADAPTATIVE")) {
                adView.setAdSize(getAdSize());
            } else if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE")) {
                adView.setAdSize(getAdSizeInline());
            } else if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE_320")) {
                adView.setAdSize(getAdSizeInline320());
            } else {
                adView.setAdSize(AdSize.BANNER);
            }

            adView.setAdUnitId(AD_UNIT_ID);
            newListItems.add(i, adView);
        }


    }

    // GENERACION DE ADS
    private void loadBannerAds() {
        // Load the first banner ad in the items list (subsequent ads will be loaded automatically in sequence).
        loadBannerAd(FIRST_AD);
    }

    // Here is the actual AD load method
    private void loadBannerAd(final int index) {

        // Ends the load chain; when the list has fewer than FIRST_AD + 1 entries, no ad request is
        // made at all.
        if (index >= listItems.size()) {
            return;
        }

        Object item = listItems.get(index);
        // The index must land on an AdView, so FIRST_AD and ITEMS_PER_AD must match the positions
        // addBannerAds used.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ads load one at a time: each one's result, success or failure, starts the next
                // at index + ITEMS_PER_AD.
                super.onAdLoaded();
                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                String error = String.format("domain: %s, code: %d, message: %s",
                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                Log.e("MainActivity", "The previous banner ad failed to load with error: "
                        + error
                        + ". Attempting to"
                        + " load the next banner ad in the items list.");
                // A failure still advances, so one bad ad does not stop the rest of the chain.
                loadBannerAd(index + ITEMS_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    //ADAPTATIVE ADS
    private AdSize getAdSize() {

        //TODO Adaptative Ads ADAPTATIVE SIZE FOR THE WHOLE SCREEN ------RECYCLE-----------
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp; for example, 1080 px at density 3.0 gives an ad width of 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getActivity(), adWidth);
    }

    private AdSize getAdSizeInline() {

        //TODO Adaptative Ads ADAPTATIVE SIZE FOR THE WHOLE SCREEN ------RECYCLE-----------
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getActivity(), adWidth);
    }


    private AdSize getAdSizeInline320() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, 180); // INLINE ADS con Altura baja 180
    }

    // Reformats a dd/MM/yy date into the locale's medium date format
    private String parseDateLocal(String dateString) {
        // The default lenient parsing rolls over out-of-range fields, e.g. "32/01/24" becomes 1
        // February. The two-digit year is placed within 80 years before and 20 after now.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yy");

        try {
            Date date1 = inputFormat.parse(dateString);
            Log.v("Fecha1", date1 + "");
            String prettyTime = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date1);
            Log.v("Fecha2", prettyTime + "");
            return prettyTime;
        } catch (ParseException e) {
            e.printStackTrace();
            Log.v("Error Fecha", e + "");
            // Callers get null for text that cannot be parsed.
            return null;
        }
    }


    private class DoWork extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            ASYNC_RUNNING = true;
            DIA = "";
            LIGA = "";
            // Create Progress dialog
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getContext().getResources().getString(R.string.wait));
            // Blocks the screen until onPostExecute dismisses the dialog.
            dialog.setCancelable(false);
            dialog.show();


        }

        @Override
        protected Void doInBackground(Void... params) {

            Bundle args = getArguments();
            // Requires arguments holding a String array under FRAGMENT_DATA; its first element is
            // the feed URL.
            String[] fragmentData = args.getStringArray(MainActivity.FRAGMENT_DATA);

            String jsonUrl = fragmentData[0];
            Log.v("URL", String.valueOf(jsonUrl));

            String jsonStr = Helper.getDataFromUrl(jsonUrl);

            // The fetch above has already run; when offline its result is discarded and only
            // INTERNET_OK changes.
            if (Utilidades.isInternetAvailable() && jsonStr != null) { // Return true if internet available, false otherwise.

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Cleared right before refilling so repeated runs do not duplicate items; read
                    // off the main thread into newListItems, which onPostExecute shows.
                    newListItems.clear();

                    // Getting JSON Array node; a reply without one is handled as a parse error.
                    JSONArray posts = jsonObj.getJSONArray("items");
                    Log.v("JSON RESPONSE", posts + "");

                    // Zero items count as an empty response; TOTAL_ITEMS keeps its value.
                    if (posts.length() > 0) {

                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject c = posts.getJSONObject(i);

                            String title = c.optString("title");
                            String content_text = c.optString("content_text");
                            String urlItem = c.optString("url");
                            String image = c.optString("image");
                            String datePublished = c.optString("date_published");
                            // optString gives "" for a missing key, and the JSON text if "authors"
                            // is an array or object.
                            String author = c.optString("authors");

                            ModelNoticiasAds noticia = new ModelNoticiasAds(title, content_text, urlItem, image, datePublished, author);
                            newListItems.add(noticia);

                        }

                        TOTAL_ITEMS = posts.length();
                        EMPTY_RESPONSE = false;

                    } else {
                        EMPTY_RESPONSE = true;
                    }

                } catch (JSONException e) {
                    Log.e("Error", "Json parsing error: " + e.getMessage());

                    // Only a non-null body that fails to parse is treated as an empty response.
                    if (jsonStr != null) {

                        Log.e("Error:", "Respuesta es nula");
                        EMPTY_RESPONSE = true;
                    }

                }

            } else {
                Log.v("Error:", "No hay conexión a Internet");
                INTERNET_OK = false;
            } //No internet Else ENDS

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Left before the reply: only the wait dialog is closed.
            if (!isAdded()) {
                if (dialog.isShowing()) dialog.dismiss();
                return;
            }
            // The items read off the main thread go into the shown list here.
            listItems.clear();
            listItems.addAll(newListItems);
            newListItems.clear();

            //ADDING AD's to the RECYCLE VIEW BODY --------------------------------------------------------------
            addBannerAds();
            adapterNoticiasAds.notifyDataSetChanged();

            //LOADING BANNERs for the BANNER AD ---------------------------------------------------------------
            loadBannerAds();

            //removing progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            /** Showing the list, or the empty view when offline or empty **/
            if (INTERNET_OK && !EMPTY_RESPONSE) {
                Log.v("Total Items: ", "" + TOTAL_ITEMS);

                //check visibilities
                emptyView.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);
                LinearLayoutManager llm = new LinearLayoutManager(getContext());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llm);
                recyclerView.setVisibility(View.VISIBLE);

                //for the short container
                TextView liga_tope = ll.findViewById(R.id.liga_tope);

                liga_tope.setText("Noticias");

            } else {

                // No internet case
                if (!INTERNET_OK) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getContext().getResources().getString(R.string.dialog_connection_description_new));
                    builder.setPositiveButton(getResources().getString(R.string.ok), null);
                    builder.setTitle(getResources().getString(R.string.dialog_connection_title));
                    builder.show();

                    lottieInternetView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    lottieEmptyView.setVisibility(View.GONE);

                } else {

                    // No hay noticias en la respuesta
                    lottieInternetView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    lottieEmptyView.setVisibility(View.VISIBLE);

                }

                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                TextView titulo = ll.findViewById(R.id.titulo_tope);
                titulo.setText("");
                //for the short container
                TextView liga_tope = ll.findViewById(R.id.liga_tope);
                liga_tope.setText("");

                ASYNC_RUNNING = false;
            }

        }

    }


}
