/*
 * Shows a day's list of games fetched as JSON from a URL passed in the fragment arguments, and
 * keeps that list current while the fragment is resumed. Every load runs through the DoWork task.
 * Its onPreExecute marks a load as running and, for a full load, clears the list and shows a
 * progress dialog. Its doInBackground fetches and parses the response into model rows and sets
 * shared fields such as DIA, CABECERA, LIGA_NAME and the refresh delay, and its onPostExecute
 * swaps the rows into a new adapter and toggles the empty and no-internet views. Full loads
 * ("inicial") start from view creation, swipe, retry, date pick and a local reload broadcast,
 * while light loads ("refresh") start from onResume and from a handler loop whose delay and
 * continuation depend on the live flag and on whether the last response was empty.
 */
package com.fennoro.pbdom.josemarq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.SettingsAlertsFragment;
import com.fennoro.pbdom.Utilidades;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonGamesFragment extends Fragment {

    /**
     * Action of the local broadcast that makes this fragment run a full reload for the current
     * FECHA_CAL; any sender using this same string through LocalBroadcastManager triggers it.
     */
    public static final String ACTION_RELOAD_DATA = "com.example.ACTION_RELOAD_DATA";
    AdapterGames adapterGames;
    RecyclerView recyclerView;
    /**
     * list is the data behind the shown adapter and is replaced by each finished load's rows in
     * onPostExecute.
     */
    ArrayList<ModelRecyclerGames> list, newlist;
    private CoordinatorLayout ll;
    /**
     * Set by onDateSelected in yyyy-MM-dd form and then reused by every later load, including the
     * swipe, retry, broadcast and auto-refresh paths.
     */
    private String FECHA_CAL = "";
    private Context MCONTEXT;
    String LIGA = "";
    String LIGA_NAME = "";
    String USERAGENT="";
    String LANG="";
    LinearLayout emptyView;
    LottieAnimationView lottieEmptyView;
    LottieAnimationView lottieInternetView;
    /**
     * Second entry of the FRAGMENT_DATA argument array, copied on each load into a static field,
     * so its value is shared by all instances of this class.
     */
    public static String VALUES = "";
    /**
     * Live flag from the response's live key; setLiveSwitch maps it to a refresh delay and a
     * refresh setting.
     */
    int LIVESTATUS=0;
    Button retryButton;
    View emptyText;
    Boolean INTERNET_OK=true;
    SwipeRefreshLayout swipeView;
    Runnable runnable;
    public static Boolean SHOWLINESCORE;
    private ProgressDialog dialog;
    /**
     * Number of games in the last parsed games array; a refresh compares the new count with it to
     * decide between patching rows in place and rebuilding them.
     */
    int TOTAL_ITEMS=0;
    boolean CAMBIO=false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * refresh runnable runs there.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds between auto-refreshes: 10000 while games are live, 60000 otherwise, as set by
     * setLiveSwitch.
     */
    private int DELAY = 10000;
    /**
     * Written by setLiveSwitch and again by the runnable, which sets it to the opposite of
     * EMPTY_RESPONSE before deciding whether to repost itself.
     */
    private Boolean REFRESH = true;
    private Boolean EMPTY_RESPONSE = false;
    /**
     * True from onPreExecute until the end of onPostExecute; the swipe handler and onResume read
     * it to avoid starting overlapping loads.
     */
    private Boolean ASYNC_RUNNING = false;
    /**
     * False until the first onResume after onViewCreated, so the resume that follows view creation
     * does not start a second load on top of the one onViewCreated started.
     */
    private Boolean EXEC_ONRESUME=false;
    /**
     * Static show_calender flag from the last response; onCreateOptionsMenu reads it, and the menu
     * invalidation after a full load makes that method run again.
     */
    private static Boolean CAL=false;
    /**
     * Date string of the last response, parsed as dd/MM/yy for the title and reset to empty at the
     * start of each full load.
     */
    public static String DIA = "";
    /**
     * Header text from the response; when longer than one character it replaces the formatted date
     * as the title.
     */
    public static String CABECERA = "";
    private Activity mAct;
    private InterstitialAd mInterstitialAd;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Set true and back to false inside the swipe handler around the execute call; onResume checks
     * it together with ASYNC_RUNNING.
     */
    private boolean isManualRefresh = false; // Rastrea el refresh manual



    /**
     * The reload receiver is created here but registered only in onViewCreated, so broadcasts are
     * handled only between view creation and onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inicializar el LocalBroadcastManager
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());

        // Definir el receptor de broadcast
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Starts a full load with the date last chosen, so a broadcast reload behaves like
                // a retry for the same day.
                if (ACTION_RELOAD_DATA.equals(intent.getAction())) {
                    // Recargar los datos cuando se reciba el broadcast
                    new DoWork(FECHA_CAL, "inicial").execute();
                }
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MCONTEXT = getContext();
        // The inflated root is kept in ll because onViewCreated and onPostExecute look up every
        // child view through it.
        ll = (CoordinatorLayout) inflater.inflate(R.layout.list,container,false);
        return ll;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registrar el receptor una vez que la vista ya esté creada
        IntentFilter filter = new IntentFilter(ACTION_RELOAD_DATA);
        // Registered on each view creation and unregistered in onDestroyView, keeping the two
        // calls paired when the view is rebuilt.
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);

        // Enable the option menu
        setHasOptionsMenu(true);

        recyclerView = ll.findViewById(R.id.recycle_view);
        emptyView = ll.findViewById(R.id.empty_view);
        swipeView = ll.findViewById(R.id.swipeContainer);
        lottieEmptyView = ll.findViewById(R.id.lottie_pic_empty);
        lottieInternetView = ll.findViewById(R.id.lottie_no_internet);
        retryButton = ll.findViewById(R.id.retry_button);
        emptyText = ll.findViewById(R.id.empty_view_text);

        // Both lists must exist before the first DoWork runs, because its onPreExecute clears list
        // and copies it into the task's rows.
        list = new ArrayList<>();
        newlist = new ArrayList<>();

        // execute runs onPreExecute at once on this thread, before adapterGames is assigned below,
        // which is why onPreExecute checks the adapter for null.
        new DoWork(FECHA_CAL,"inicial").execute();
        // Cleared so the resume that follows view creation does not also start a refresh; onResume
        // sets it true for later resumes.
        EXEC_ONRESUME = false;

        // Swipe to refresh
        swipeRefreshLayout = ll.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setColorSchemeResources(R.color.myAccentColor);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // This layout manager is replaced by a new vertical one when a full load finishes.
        recyclerView.setLayoutManager(llm);

        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(divider);

        // This adapter is not set on the RecyclerView; it gives the swipe and retry handlers an
        // object to notify until onPostExecute sets the adapter that is shown.
        adapterGames = new AdapterGames(list, getContext());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Ignores the swipe while any load is running, so two tasks are not filling and
                // swapping the list at the same time.
                if(!ASYNC_RUNNING) {
                    isManualRefresh = true; // Indicamos que es un refresh manual
                    INTERNET_OK = true;
                    EMPTY_RESPONSE = false;
                    // The list is emptied on screen before the full load starts, so the old games
                    // are not shown while the new ones are fetched.
                    list.clear();
                    adapterGames.notifyDataSetChanged();
                    Log.d("JsonGamesFragment", "Manual pull-to-refresh triggered");
                    new DoWork(FECHA_CAL, "inicial").execute();
                    // The swipe spinner is stopped at once; the progress dialog shown by
                    // onPreExecute stands for the load instead.
                    swipeRefreshLayout.setRefreshing(false);
                    isManualRefresh = false; // Restauramos después de lanzar la carga
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                    Log.d("JsonGamesFragment", "Manual refresh skipped: Task in progress ASYNC_RUNNING="+ASYNC_RUNNING);
                }
            }
        });

        // This local variable hides the field of the same name; both refer to the view with the
        // same id, and onPostExecute toggles the field's visibility.
        Button retryButton = ll.findViewById(R.id.retry_button);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before retrying; doInBackground sets it false again if the connection
                // still fails.
                INTERNET_OK = true;
                list.clear(); // Limpia la lista antes de reintentar
                adapterGames.notifyDataSetChanged();
                new DoWork(FECHA_CAL,"inicial").execute();
            }
        });

    }

    // DoWork AsyncTask
    private class DoWork extends AsyncTask<Void, Void, Void> {
        /**
         * fecha_consulta is the date sent in the query. disparador chooses the mode: refresh
         * patches the shown rows by gameId, and any other value clears and rebuilds them.
         * doInBackground can change disparador from refresh to inicial.
         */
        private String fecha_consulta;
        private String disparador;
        // This load's rows, filled off the UI thread; onPostExecute puts them on screen.
        private ArrayList<ModelRecyclerGames> rows;


        public DoWork(String fecha, String disparo) {
            this.fecha_consulta = fecha;
            this.disparador = disparo;
        }

        @Override
        protected void onPreExecute() {
                super.onPreExecute();

                    // Set on the UI thread before the background work starts, so the swipe handler
                    // sees it at once.
                    ASYNC_RUNNING = true;

                    // Full loads reset the title fields and the league code, so values from the
                    // previous date are not kept.
                    if (!disparador.equals("refresh")) {

                        DIA = "";
                        CABECERA = "";
                        LIGA = "";
                        // The dialog needs a live activity; when the fragment is detached no
                        // dialog is created for this load.
                        if (MCONTEXT != null && getActivity() != null) {
                            dialog = new ProgressDialog(MCONTEXT);
                            dialog.setMessage(MCONTEXT.getResources().getString(R.string.wait));
                            dialog.setCancelable(true);
                            dialog.show();
                        }

                        list.clear();  // Limpia la lista 'list' antes de seguir

                        if (adapterGames != null) {
                            adapterGames.notifyDataSetChanged();
                        }
                    }
                    // rows starts as a copy of the shown list: empty for a full load, and the
                    // current games for a refresh, which doInBackground then updates by gameId.
                    // Working on a copy keeps the background thread from changing the list the
                    // adapter shows.
                    rows = new ArrayList<>(list);

        }

        @Override
        protected void onCancelled() {
                // A cancelled refresh only hides the dialog; a cancelled full load also shows a
                // connection toast, dismisses the dialog and empties the shown list.
                if (disparador.equals("refresh")){
                    dialog.hide();
                }else {
                    Toast.makeText(getContext(), "Problem with connection.", Toast.LENGTH_SHORT).show();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    list.clear();
                    adapterGames.notifyDataSetChanged();
                    super.onCancelled();
                }
        }

        @Override
        protected Void doInBackground(Void... params) {

            String fav="";
            try {
               // Any failure reading the favourite team is ignored, and the query then carries no
               // fav parameter. The URL becomes base + "&fav=" + team + "&fecha=" + fecha_consulta. It
               // stays empty until a date is picked, so the request sends "&fecha=".
               fav = "&fav="+getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("favorite_team_mlb", "");
            }catch (Exception e){}
            // Element 0 of the FRAGMENT_DATA array is the base URL, and the parameters are
            // appended to it starting with &.
            String url = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0] +fav+"&fecha="+fecha_consulta;

            Log.v("URL",url);
            // A null response, like a missing connection, leads to the else branch below, which
            // sets INTERNET_OK false.
            String response = Utilidades.getDataFromUrlOk(url);

            VALUES = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[1];

            Log.v("VALUES GET NO MULTI",String.valueOf(VALUES));

            // Connectivity is checked after the request, so a response received while this check
            // fails is still treated as no internet.
            if (Utilidades.isInternetAvailable() && response != null) {
                INTERNET_OK = true;
                try {
                    JSONObject response_json = new JSONObject(response);
                    // optString gives an empty string for a missing key, so a response without
                    // date leaves DIA empty and onPostExecute sets no title.
                    DIA = response_json.optString("date");
                    CABECERA = response_json.optString("cabecera");
                    LIGA = response_json.optString("liga");
                    LIGA_NAME = response_json.optString("ligaName");
                    Boolean w_img = response_json.optBoolean("w_img");
                    LIVESTATUS = response_json.optInt("live");
                    int total = response_json.optInt("total");
                    boolean series = response_json.optBoolean("series");
                    // Unlike the opt calls, getString throws when lang is missing, so the
                    // JSONException handler runs and marks the response empty.
                    LANG = response_json.getString("lang");
                    SHOWLINESCORE = response_json.optBoolean("showLinescore");
                    CAL = response_json.optBoolean("show_calender");

                    // Sets DELAY and REFRESH from the live flag; the runnable reads DELAY the next
                    // time it reposts itself.
                    setLiveSwitch(LIVESTATUS);

                    // The games array is read only when total is nonzero; a zero total sets
                    // EMPTY_RESPONSE, which also stops the auto-refresh loop on its next run.
                    if (total != 0) {

                        JSONArray games = response_json.optJSONArray("games");
                        AdapterGames adapterGames1;

                        if (disparador.equals("refresh")) {

                            adapterGames1 = new AdapterGames(list, getContext());
                            // When a refresh returns a different number of games than the last
                            // load, the rows are emptied and disparador is switched to "inicial".
                            // The rest of the loop and onPostExecute then take the full-rebuild
                            // path, but no progress dialog appears because onPreExecute has
                            // already run.
                            if (TOTAL_ITEMS != games.length()) {
                                // For example, if the last load had 12 games and the refresh
                                // returns 13, rows is emptied and all 13 are appended as in a full
                                // load.
                                rows.clear();
                                adapterGames1.notifyDataSetChanged();
                                CAMBIO = true;
                                disparador = "inicial";

                            }
                        }

                        // An empty games array with a nonzero total leaves rows, TOTAL_ITEMS and
                        // EMPTY_RESPONSE as they were.
                        if (games.length() > 0) {

                            for (int j = 0; j < games.length(); j++) {
                                JSONObject explrObject = games.getJSONObject(j);

                                String status = explrObject.optString("status");
                                String contador = explrObject.optString("contador");
                                String awayName = explrObject.optString("awayName");
                                int awayScore = explrObject.optInt("awayScore");
                                String homeName =  explrObject.optString("homeName");
                                int homeScore = explrObject.optInt("homeScore");
                                String WLAway;
                                String WLHome;

                                // Team records are read only for series responses; other games
                                // carry null records.
                                if (series) {
                                       WLAway = explrObject.optString("awayRecord");
                                       WLHome = explrObject.optString("homeRecord");
                                } else {
                                       WLAway = null;
                                       WLHome = null;
                                }
                                String gameDate = explrObject.optString("gameDate");
                                int gamePk = explrObject.optInt("gamePk");
                                int gameId = explrObject.optInt("gameId");
                                int outs = explrObject.optInt("outs");
                                String strikes = explrObject.optString("strikes");
                                String balls = explrObject.optString("balls");
                                String is_perfect = explrObject.optString("is_perfect");
                                String is_no_hit = explrObject.optString("is_no_hit");
                                String razon = explrObject.optString("razon");
                                Boolean isPostponed = explrObject.optBoolean("isPostponed");
                                int inning = explrObject.optInt("inning");
                                Boolean arriba = explrObject.optBoolean("arriba");
                                String serie = explrObject.optString("serie");
                                int bases = explrObject.optInt("bases");
                                String pitcher1 = explrObject.optString("pitcher1");
                                String pitcher2 = explrObject.optString("pitcher2");
                                String pitcher3 = explrObject.optString("pitcher3");
                                String lanza = explrObject.optString("lanza");
                                String batea = explrObject.optString("batea");
                                String dueup = explrObject.optString("dueup");
                                String bottom_line = explrObject.optString("bottom_line");
                                String abrAway = explrObject.optString("abrAway");
                                String abrHome = explrObject.optString("abrHome");
                                String abstractGameState = explrObject.optString("abstractGameState");
                                String img_away = explrObject.optString("imgAway");
                                String img_home = explrObject.optString("imgHome");
                                String internal_id_home = explrObject.optString("internal_id_home");
                                String internal_id_away = explrObject.optString("internal_id_away");
                                String tv = explrObject.optString("tv");
                                String odds_line = explrObject.optString("odds_line");
                                String odds_underline = explrObject.optString("odds_underline");
                                Boolean clickable = explrObject.optBoolean("clickable");
                                Boolean header_group = explrObject.optBoolean("header_group");
                                String doubleHeader = explrObject.optString("doubleHeader");
                                int gameNbr = explrObject.optInt("gameNbr");
                                String linescoreJson = explrObject.optString("linescoreJson");
                                int scheduledInnings = explrObject.optInt("scheduledInnings");


                                // Replaces the Chi White Sox and Chi Cubs forms with White Sox and
                                // Cubs before the logo lookup, so the shown name and getLogo both
                                // use the short form.
                                awayName = awayName.replace("Chi White Sox","White Sox");
                                homeName = homeName.replace("Chi White Sox","White Sox");
                                awayName = awayName.replace("Chi Cubs","Cubs");
                                homeName = homeName.replace("Chi Cubs","Cubs");

                                String logoAway = Utilidades.getLogo(awayName);
                                String logoHome = Utilidades.getLogo(homeName);

                                ModelRecyclerGames game = new ModelRecyclerGames(awayName,awayScore, homeName, homeScore, status, gameDate, gamePk, gameId, bottom_line, logoAway,logoHome, bases, outs, balls, strikes,razon,  is_perfect, is_no_hit, inning, arriba, serie,  pitcher1, pitcher2, pitcher3,lanza,batea,dueup, WLAway, WLHome,abrAway, abrHome, abstractGameState, img_away, img_home,  internal_id_away,  internal_id_home, odds_line, odds_underline, tv,  w_img, clickable,  doubleHeader, gameNbr,  linescoreJson, scheduledInnings, isPostponed);

                                // During a refresh each game replaces the row with the same gameId
                                // and keeps its position, and a game with no match is appended.
                                // Example: rows hold ids 5, 7 and 9, and the response has 7, 9 and
                                // 11 (the same count, so no rebuild). 7 and 9 are replaced and 11
                                // is added, giving 5, 7, 9, 11; row 5 stays.
                                if (disparador.equals("refresh")) {

                                    boolean replaced = false;

                                    for (int v = 0; v < rows.size(); v++) {

                                        // When two rows share an id, only the first is replaced,
                                        // because of the break.
                                        if (rows.get(v).getGameId() == game.getGameId()) {
                                            rows.set(v, game);
                                            replaced = true;
                                            break;

                                        }

                                    }
                                    if (!replaced) {
                                        rows.add(game); //si un juego nuevo aparece, lo agregamos.
                                    }

                                } else {

                                    // A full load only appends to rows. ModelRecyclerGames does
                                    // not override equals, so contains compares references and
                                    // never finds the new object: every game is appended.
                                    if (!rows.contains(game)) {
                                        rows.add(game);
                                    }
                                }

                            } // Fin FOR

                            // Taken from the array length rather than from total, so the next
                            // refresh compares against the number of games actually received.
                            TOTAL_ITEMS = games.length();
                            EMPTY_RESPONSE = false;

                        } // Fin IF Tamaño Games

                    } else {
                        EMPTY_RESPONSE = true;
                    } // Fin IF No Vacio Games

                } catch (final JSONException e) {
                    Log.e("Error", "Json parsing error: " + e.getMessage());
                    if (response != null) {
                        Log.e("Error:", "Respuesta es nula");
                        EMPTY_RESPONSE= true;
                    }
                }
            } else {
                Log.v("Error:", "No hay conexi\u00f3n a Internet");
                // rows stays as copied in onPreExecute; onPostExecute shows the no-internet view.
                INTERNET_OK = false;
            }
            return null;
        } //finaliza Do in background

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed first, so the dialog never outlasts a load whichever branch follows.
            if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            // Only full loads rebuild the options menu, so the calendar item follows the
            // show_calender flag of the new response.
            if(!disparador.equals("refresh")) {
                try {
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    } else {
                        Log.e("Invalidate Menu", "Activity is null, cannot invalidate options menu.");
                    }
                } catch (Exception e) {
                    Log.e("Invalidate Menu", "Error invalidating options menu", e);
                }
            }
            // When the connection failed or the response was empty, the empty view is shown: with
            // the no-internet animation and retry button if the connection failed, otherwise with
            // the empty-day animation and text.
            if (!INTERNET_OK || EMPTY_RESPONSE) {
                if (!INTERNET_OK) {
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getContext().getResources().getString(R.string.dialog_connection_description_new)).setPositiveButton(getResources().getString(R.string.ok), null).setTitle(getResources().getString(R.string.dialog_connection_title));
                        builder.show();
                    }
                    // The no-internet case shows the retry button; the empty-response case below
                    // hides it.
                    lottieInternetView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    lottieEmptyView.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);

                } else {
                    lottieInternetView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    lottieEmptyView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                }

                // The swipe container is hidden while the empty view is shown, so pull-to-refresh
                // cannot be used until a later load succeeds.
                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                ((TextView) ll.findViewById(R.id.titulo_tope)).setText("");
                ((TextView) ll.findViewById(R.id.liga_tope)).setText("");

            } else {
                emptyView.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);

                // After a full load, or after a refresh that switched to inicial because the game
                // count changed, a new vertical layout manager and adapter are set, and the list
                // starts again from its first row.
                if (disparador.equals("inicial")){

                    LinearLayoutManager llm = new LinearLayoutManager(getContext());
                    llm.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setVisibility(View.VISIBLE);

                    // This load's rows become the shown list.
                    list = rows;
                    adapterGames = new AdapterGames(list, getContext());
                    adapterGames.notifyDataSetChanged();
                    recyclerView.setAdapter(adapterGames);

                }

                TextView titu = ll.findViewById(R.id.titulo_tope);

                if (!DIA.isEmpty() && DIA.length()>1) {
                    String clean_date = parseDateLocal(DIA); //recibe ejemplo 01/01/18
                    clean_date = clean_date.replace(".", "");//quita punto en espanol
                    clean_date = clean_date.toUpperCase(Locale.ROOT);
                    // The header check sits inside the DIA check, so a header is shown only when
                    // DIA also has more than one character.
                    if (!CABECERA.isEmpty() && CABECERA.length()>1) {
                        titu.setText(CABECERA);
                    } else {
                        titu.setText(clean_date);
                    }
                }

                TextView ligaTope = ll.findViewById(R.id.liga_tope);
                // optString gives an empty string when ligaName is missing, so the league label is
                // cleared rather than left from the last load.
                ligaTope.setText(LIGA_NAME);

                // disparador still equals refresh here only when the game count did not change.
                if (disparador.equals("refresh") ) {

                    // The refresh path sets a new adapter on this load's rows. The layout manager
                    // state is saved and at once restored, both before the adapter is set.
                    list = rows;
                    adapterGames = new AdapterGames(list, getContext());
                    if (recyclerView.getLayoutManager() != null) {
                        Parcelable recyclerViewState;
                        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    }
                    adapterGames.notifyDataSetChanged();
                    recyclerView.setAdapter(adapterGames);

                }
            }

            // Reached on both the empty and the success branches, which releases the swipe and
            // resume guards.
            ASYNC_RUNNING = false; //unlock async
            return;
        } //FIN ON POST EXEC

    } //async work

    /**
     * Parses dd/MM/yy with the default locale and formats the result in the default locale's
     * medium date style; returns null when the text does not match the pattern.
     */
    private String parseDateLocal(String time) { //recibe ejemplo 99/99/99
        String inputPattern = "dd/MM/yy"; //ajustamos al patron que recibimos
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        try {
            Date date = inputFormat.parse(time); //rellenamos String con patron sugerido
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date); // devolvemos fecha localizada
        } catch (ParseException e) {
            e.printStackTrace();
            Log.v("Error Fecha",""+e);
        }
        return null;
    }

    /**
     * 1 refreshes every 10 seconds, 0 every minute, and -1 sets REFRESH false; other values leave
     * both fields unchanged. The runnable recomputes REFRESH from EMPTY_RESPONSE before it uses
     * it.
     */
    private void setLiveSwitch(int live) {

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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.webview_menu, menu);
        // Hides share and screenshot and shows alerts from the shared menu resource; action_date
        // is only made visible here, so its visibility in the menu resource applies when CAL is
        // false.
        menu.findItem(R.id.share).setVisible(false);
        menu.findItem(R.id.alerts).setVisible(true);
        menu.findItem(R.id.screenshot).setVisible(false);
        if(CAL) { //cargamos el calendario solo si el servidor lo indica
            menu.findItem(R.id.action_date).setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_date) {
            showDatePicker();
            return true;
        } else if (itemId == R.id.alerts) {
            // Logs the interAlertFragment flag from the app's preferences, then opens the alerts
            // settings screen through HolderActivity.
            com.fennoro.pbdom.util.Log.v("Admob InterAlert Remote","Active: "+getActivity().getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE).getBoolean("interAlertFragment", false));
            HolderActivity.startActivity(getContext(), SettingsAlertsFragment.class);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        Log.v("ADS","AUN NO RESUMIENDO");
        
        // keep_screen defaults to true, so the screen stays on unless the preference was set to
        // false.
        final SharedPreferences preferences = getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        final Boolean screen_awake = preferences.getBoolean("keep_screen", true);

        if(screen_awake) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.v("Screen", "Will keep ON");
        }else{
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.v("Screen", "Will go Off");
        }

        // The first resume after view creation only sets EXEC_ONRESUME. Later resumes start a
        // refresh for FECHA_CAL unless a manual refresh is marked as in progress while a task
        // runs.
        if(isManualRefresh && ASYNC_RUNNING){
            Log.d("JsonGamesFragment", "Skipping autoload as manual refresh is in progress");
        } else if(EXEC_ONRESUME) { // en el primer momento no ejecuta
            new DoWork(FECHA_CAL, "refresh").execute();
            Log.d("JsonGamesFragment", "Auto-refresh triggered");
        }else {
            EXEC_ONRESUME=true; //para que en el próximo onResume sí ejecute
        }

        // A new runnable is created on each resume and onPause removes it, so each resume is
        // paired with one loop. Each run reposts itself before it starts the refresh, so the
        // period holds even when a load is slow.
        runnable = new Runnable() {

            public void run() {
                // Example: with live 1 and games present, the loop runs every 10000 ms; after a
                // response with total 0, EMPTY_RESPONSE is true and the next run neither reposts
                // nor loads.
                REFRESH=!EMPTY_RESPONSE;

                if(REFRESH) {

                    handler.postDelayed(runnable, DELAY); //repetimos
                    new DoWork(FECHA_CAL,"refresh").execute();

                }
            }
        };

        // The first run comes one delay after resuming, using the DELAY set by the last response.
        handler.postDelayed(runnable, DELAY);

    }

    @Override
    public void onPause(){
        super.onPause();
        // Asegurarse de que el diálogo se cierre si está abierto
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Clearing the flag here limits keep-screen-on to the time this fragment is resumed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stops future runs of the loop; a DoWork already started keeps running and still reaches
        // onPostExecute.
        handler.removeCallbacks(runnable); //pause Stop
        Log.d("JsonGamesFragment", "Paused: Auto-refresh stopped");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Shows the activity's banner container again when this fragment is destroyed.
        final View view = getActivity().findViewById(R.id.banner_container);
        view.setVisibility(View.VISIBLE);

    }

    private SwipeRefreshLayout swipeRefreshLayout;


    private void showDatePicker() {
        // The picker opens at today's date, not at the date last chosen in FECHA_CAL.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                (view, selectedYear, monthOfYear, dayOfMonth) -> {
                    Calendar selectedDate = Calendar.getInstance();
                    // Both the picker and Calendar.set use zero-based months, so the month value
                    // passes through unchanged.
                    selectedDate.set(selectedYear, monthOfYear, dayOfMonth);
                    onDateSelected(selectedDate);
                }, year, month, day);
        datePickerDialog.show();
    }

    private void onDateSelected(Calendar selectedDate) { //ACA DEBEMOS PROCESAR EL CAMBIO
        // The yyyy-MM-dd text in the default locale becomes the fecha parameter for this load and
        // for all later ones, and the full load shows the progress dialog again.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        FECHA_CAL = sdf.format(selectedDate.getTime());
        new DoWork(FECHA_CAL,"inicial").execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Desregistrar el receptor para evitar fugas de memoria
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }




}
