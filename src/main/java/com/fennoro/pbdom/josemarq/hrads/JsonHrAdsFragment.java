package com.fennoro.pbdom.josemarq.hrads;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fennoro.pbdom.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows rows fetched as JSON from the URL passed in the arguments, with banner ads mixed into the
 * same list. listItems therefore holds both ModelHrAds and AdView objects.
 */
public class JsonHrAdsFragment extends Fragment
{

    public final static int FIRST_AD = 2; // Posicion del primer ad. 0 es en la posición cero (inicio)
    public final static int ITEMS_PER_AD = 5;  // Intervalo entre ads
    private String AD_UNIT_ID;

    private String AD_UNIT_SIZE;




    SwipeRefreshLayout swipeView;

    private String JSON = "";
    private String TITULO = "";
    private Boolean SHOWTITLE = false;

    private Context MCONTEXT;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    Boolean INTERNET_OK = true;
    int TOTAL_ITEMS = 0;
    private List<Object> listItems;
    private List<Object> newListItems = new ArrayList<>();
    private int DELAY = 7 * 1000;
    private ProgressDialog dialog;
    private CoordinatorLayout coordinatorLayout;
    private Boolean REFRESH = true;
    LottieAnimationView lottieInternetView;
    LottieAnimationView lottieEmptyView;
    private Boolean EMPTY_RESPONSE = false;
    private View emptyText;
    LinearLayout emptyView;
    private String TITULO_VENTANA = null;
    private Boolean ASYNC_RUNNING = false;


    /**
     * Only the constructor reads this value. onViewCreated replaces AD_UNIT_SIZE with the stored
     * preference, which defaults to "ADAPTATIVE".
     */
    String adSize = MainActivity.ADMOB_INTERLINE_ADSIZE; // Tipo por defecto

    public JsonHrAdsFragment()
    {
        listItems = new ArrayList<>();


        AD_UNIT_SIZE = adSize;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        MCONTEXT = getContext();



        // The activity's own banners are hidden while this list shows its inline ads. onDestroy
        // shows the matching one again.
        if (getActivity().findViewById(R.id.adView) != null)
            getActivity().findViewById(R.id.adView).setVisibility(View.GONE);

        if (getActivity().findViewById(R.id.adMobView) != null)
            getActivity().findViewById(R.id.adMobView).setVisibility(View.GONE);

        if (getActivity().findViewById(R.id.banner_container) != null)
            getActivity().findViewById(R.id.banner_container).setVisibility(View.GONE);


        coordinatorLayout = (CoordinatorLayout) inflater.inflate(R.layout.recycle_example_ads, container, false);

        return coordinatorLayout;



    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true); //Activate the optionsmenu

        recyclerView = coordinatorLayout.findViewById(R.id.recycler_view);
        swipeView = coordinatorLayout.findViewById(R.id.swipeContainer);
        emptyText = coordinatorLayout.findViewById(R.id.empty_view_text);
        emptyView = coordinatorLayout.findViewById(R.id.empty_view);
        lottieEmptyView = coordinatorLayout.findViewById(R.id.lottie_pic_empty);
        lottieInternetView = coordinatorLayout.findViewById(R.id.lottie_no_internet);
        swipeRefreshLayout = coordinatorLayout.findViewById(R.id.swipeContainer);

        //Obtener el IDAD guardado desde Main Activity
        SharedPreferences prefs = getActivity().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
        // These are values stored by MainActivity. The bundled banner id is used when none was
        // saved.
        AD_UNIT_ID = prefs.getString("admob_recycleview_remote", getResources().getString(R.string.admob_banner_id));
        AD_UNIT_SIZE = prefs.getString("admob_adsize_remote", "ADAPTATIVE");



        final LinearLayoutManager linearMgr = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearMgr);
        new DoWork().execute();

        // The adapter is bound to the same listItems instance that onPostExecute fills, so it sees
        // rows and ads added later without getting a new list.
        final RecyclerView.Adapter adapter = new AdapterHrAds(getContext(), listItems);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Both flags are reset first. The task only ever sets INTERNET_OK to false, and it
                // clears EMPTY_RESPONSE only when rows arrive, so an earlier failure would
                // otherwise stick.
                INTERNET_OK = true;
                EMPTY_RESPONSE = false;
                for (Object item : listItems) {
                    if (item instanceof AdView) ((AdView) item).destroy();
                }
                listItems.clear();
                adapter.notifyDataSetChanged();
                new DoWork().execute();

                // The swipe spinner stops at once, because the task's progress dialog covers the
                // wait.
                swipeRefreshLayout.setRefreshing(false);
            }
        });









    }



    @Override
    public void onResume() {
        super.onResume();
        // The ads live inside the list, so lifecycle calls are forwarded to each AdView in it.
        for (Object item : listItems) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.resume();
            }
        }
    }

    /** Called when leaving the fragment */
    @Override
    public void onPause() {
        super.onPause();
        for (Object item : listItems) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.pause();
            }
        }
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {



        super.onDestroy();

        getActivity().setTitle(getResources().getString(R.string.app_name));

        SharedPreferences prefs = getContext().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE);
        boolean usarFb = prefs.getBoolean("use_facebook", false);
        Log.v("Triggering Facebook HRADS Back: ", "OK" + usarFb);
        // This restores the banner that onCreateView hid, chosen by the "use_facebook" preference.
        if (usarFb)
        {
            if (getActivity().findViewById(R.id.banner_container) != null)
                getActivity().findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
        }
        else
        {
            if (getActivity().findViewById(R.id.adMobView) != null)
                getActivity().findViewById(R.id.adMobView).setVisibility(View.VISIBLE);
        }
        // The list ads are destroyed last, after the activity banner is shown again.
        for (Object item : listItems) {
            if (item instanceof AdView)
            {
                AdView adView = (AdView) item;
                adView.destroy();
            }
        }

    }


    /**  Clase Interna Asynctask para cargar el contenido de URL*/
    private class DoWork extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // No dialog is created when the fragment had no context in onCreateView. onPostExecute
            // checks for a null dialog.
            if (MCONTEXT != null)
            {
                // Create new ProgressDialog with Context
                dialog = new ProgressDialog(MCONTEXT);
                // Set dialog message
                dialog.setMessage(getContext().getResources().getString(R.string.wait));
                // Disable dialog cancelable
                dialog.setCancelable(false);
                // Show dialog
                dialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... params)
        {


            // Arguments are required, and element 0 of the FRAGMENT_DATA array must be the URL.
            Bundle args = getArguments();

            // Obtiene el Array de datos del fragmento
            String[] fragmentData = args.getStringArray(MainActivity.FRAGMENT_DATA);

            //Obtiene primer elemento: URL
            String url = fragmentData[0];

            android.util.Log.v("URL", url);

            //Obtiene datos JSON de Server PB
            String jsonStr = Utilidades.getDataFromUrlOk(url);


            // A null body counts as no connection, the same as a failed availability check, and
            // leads to the connection dialog.
            if (Utilidades.isInternetAvailable() && jsonStr != null)
            {
                    try
                    {
                        // A missing or non-integer "total" throws here, and the catch below turns
                        // that into the empty view.
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Obtiene el total de resultados
                        int jsonTotal = jsonObj.getInt("total");


                        SHOWTITLE = jsonObj.optBoolean("title");
                        TITULO = jsonObj.optString("titleText");


                        //Sin resultados esta vacío el JSON
                        if (jsonTotal == 0)
                        {
                            // A total of 0 shows the empty view without reading "hrs" at all.
                            EMPTY_RESPONSE = true;
                        }
                        else
                        {

                            //Limpiar el arreglo antes de cargarlo (esto se hace más por el SwipeRefresh)
                            newListItems.clear();
                            //Node Contenido principal
                            JSONArray hrs = jsonObj.getJSONArray("hrs");
                            android.util.Log.v("JSON RESPONSE", "" + hrs);
                            // If the total is nonzero but "hrs" is empty, no row is added and the
                            // flags stay as they were. The list path then runs with nothing in it.
                            if (hrs.length() > 0) {
                                // looping through All Results
                                for (int i = 0; i < hrs.length(); i++) {
                                    JSONObject c = hrs.getJSONObject(i);
                                    int gamePk = c.optInt("gamePk");
                                    String nombre = c.optString("name");
                                    String fecha = c.optString("date");
                                    String distancia = c.optString("distancia");
                                    String score = c.optString("score");
                                    String inning = c.optString("inning");
                                    String heb   = c.optString("heb");
                                    String today = c.optString("today");
                                    String temporada = c.optString("temporada");
                                    String avg = c.optString("avg");
                                    String equipo = c.optString("equipo");



                                    // The argument order follows the constructor, not the read
                                    // order above: avg is third, inning fourth and gamePk eighth.
                                    ModelHrAds hr = new ModelHrAds(nombre, fecha, avg, inning, distancia, score, heb, gamePk, today, temporada, equipo);

                                    newListItems.add(hr);
                                }
                                // TOTAL_ITEMS counts data rows only, because ads are inserted
                                // later in onPostExecute.
                                TOTAL_ITEMS = hrs.length();
                                EMPTY_RESPONSE = false;
                            }
                        }

                    }
                    catch (final JSONException e)
                    {
                        android.util.Log.e("Error", "Json parsing error: " + e.getMessage());
                        // Any parse failure shows the empty view rather than the connection
                        // dialog.
                        if (jsonStr != null) {
                            android.util.Log.e("Error:", "Respuesta es nula");
                            EMPTY_RESPONSE = true;
                        }
                    }
            }
            else
            {
                android.util.Log.v("Error:", "No hay conexión a Internet");
                INTERNET_OK = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // Left before the reply: only the wait dialog is closed.
            if (!isAdded()) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                return;
            }
            // The rows read off the main thread go into the shown list here, on the main thread.
            listItems.addAll(newListItems);
            newListItems.clear();

            // Ads are inserted after the fetch so they sit between the fetched rows. Loading
            // starts only once all of them are in place, because loadBannerAd expects an AdView at
            // every index it visits. This also runs after failures, when the list is empty and
            // nothing is added.
            addBannerAds();
            recyclerView.getAdapter().notifyDataSetChanged();
            loadBannerAds();

            //Oculta Progress Dialog
            if (dialog != null)
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }

            // When both flags are set, no connection takes priority over an empty response.
            if ((!INTERNET_OK) || (EMPTY_RESPONSE))
            {
                if (!INTERNET_OK)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getContext().getResources().getString(R.string.dialog_connection_description_new));
                    builder.setPositiveButton(getResources().getString(R.string.ok), null);
                    builder.setTitle(getResources().getString(R.string.dialog_connection_title));
                    builder.show();

                    lottieInternetView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    lottieEmptyView.setVisibility(View.GONE);
                }
                else
                {
                    lottieInternetView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    lottieEmptyView.setVisibility(View.VISIBLE);
                }

                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                ASYNC_RUNNING = false;

            }
                else
            {

                final LinearLayoutManager linearMgr = new LinearLayoutManager(getContext());
                linearMgr.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(linearMgr);
                // The title bar appears only when the JSON "title" flag is true.
                if (SHOWTITLE)
                {
                    LinearLayout layTitulo = coordinatorLayout.findViewById(R.id.LayoutTop);

                    TextView titulo = coordinatorLayout.findViewById(R.id.titulo_tope);
                    titulo.setText(TITULO);
                    layTitulo.setVisibility(View.VISIBLE);
                }
            }




        }
    }

    /**
     * Adds banner ads to the items list.
     */
    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = FIRST_AD; i <= listItems.size(); i += ITEMS_PER_AD) {
            // The bound uses the growing size with <=, so an ad can be appended at the very end.
            // Each insert shifts the later rows, so ITEMS_PER_AD counts the ad itself. For
            // example, 10 rows give ads at 2, 7 and 12, making 13 entries with four rows between
            // ads. Fewer than FIRST_AD rows give no ads.
            final AdView adView = new AdView(getContext());


            // Size names come from the stored preference. Any unknown value falls through to the
            // standard BANNER.
            if (AD_UNIT_SIZE.equals("FULL_BANNER"))//  FULL_BANNER, LARGE_BANNER, MEDIUM_RECTANGLE, SMART_BANNER, ADAPTATIVE
            {  adView.setAdSize(AdSize.FULL_BANNER); }
            else
            if (AD_UNIT_SIZE.equals("MEDIUM_RECTANGLE"))
            { adView.setAdSize(AdSize.MEDIUM_RECTANGLE); }
            else
            if (AD_UNIT_SIZE.equals("LARGE_BANNER"))
            { adView.setAdSize(AdSize.LARGE_BANNER); }
            else
            if (AD_UNIT_SIZE.equals("SMART_BANNER"))
            { adView.setAdSize(AdSize.SMART_BANNER); }
            else
            if (AD_UNIT_SIZE.equals("ADAPTATIVE"))
            { adView.setAdSize(getAdSize()); }
            else

            if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE"))
            { adView.setAdSize(getAdSizeInline()); }
            else

            if (AD_UNIT_SIZE.equals("ADAPTATIVE_INLINE_320"))
            { adView.setAdSize(getAdSizeInline320()); }
            else
            { adView.setAdSize(AdSize.BANNER); }


            adView.setAdUnitId(AD_UNIT_ID);

            // Index i already counts the earlier ads, which keeps the positions in step with
            // loadBannerAd's stride.
            listItems.add(i, adView);
        }
    }

    /**
     * Sets up and loads the banner ads.
     */
    private void loadBannerAds() {
        // Ads load one at a time. Each ad's listener starts the next one, so only the ad at
        // FIRST_AD is started here.
        loadBannerAd(FIRST_AD);
    }

    /**
     * Loads the banner ads in the items list.
     */
    private void loadBannerAd(final int index) {

        // This ends the chain after the last ad. It also covers a list shorter than FIRST_AD.
        if (index >= listItems.size()) {
            return;
        }

        Object item = listItems.get(index);
        // The stride must match addBannerAds exactly, because a data row at a visited index fails
        // here.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad"
                    + " ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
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
                android.util.Log.e("MainActivity", "The previous banner ad failed to load with error: "
                        + String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(),
                        loadAdError.getCode(), loadAdError.getMessage())
                        + ". Attempting to"
                        + " load the next banner ad in the items list.");
                // A failure still advances the chain, so one failed ad does not stop the later
                // ones.
                loadBannerAd(index + ITEMS_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }



    /**
     * Gets an ad size for banner ad response.
     */
    private AdSize getAdSize()
    {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The ad width is in dp. For example, 1080 px at density 2.625 gives 411 dp after
        // truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Gets an ad size for banner ad response.
     */
    private AdSize getAdSizeInline()
    {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Gets an ad size for banner ad response.
     */
    private AdSize getAdSizeInline320()
    {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // This uses the same dp width as getAdSize, but the returned inline size is capped at 180
        // dp high.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, 180);
    }



}
