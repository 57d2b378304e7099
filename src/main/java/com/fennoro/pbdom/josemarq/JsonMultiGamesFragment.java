/*
 * Shows a list of baseball games read as JSON from a URL passed in the fragment arguments, and
 * keeps that list current while the screen is visible. A DoWork task does a full load behind a
 * progress dialog and replaces the whole list. DoRefresh tasks, started by onResume and by a
 * Handler loop, read the same URL again and swap in the new entries when the game count is
 * unchanged, or start a new DoWork when it differs. Both tasks share fragment fields (INTERNET_OK,
 * EMPTY_RESPONSE, TOTAL_ITEMS, CAMBIO, DELAY, REFRESH), written on the background thread and read
 * in onPostExecute on the UI thread. The server's "live" value sets the polling delay and decides
 * whether polling goes on, and each result shows either the list or an empty view with a
 * no-internet or empty animation.
 */
package com.fennoro.pbdom.josemarq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.SettingsAlertsFragment;
import com.fennoro.pbdom.Utilidades;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMultiGamesFragment extends Fragment {
    LottieAnimationView lottieInternetView, lottieEmptyView;
    private View emptyText;
    /**
     * Cleared at the start of each full load and not otherwise assigned in this class.
     */
    String LIGA = "";
    /**
     * Written into the liga_tope header after each successful load; no code in this class assigns
     * it, so here it stays the empty string it starts as.
     */
    String LIGA_NAME = "";
    /**
     * Filled from the "ua" key of a refresh reply and only logged.
     */
    String USERAGENT = "";
    /**
     * DoWork reads this with getString, so a reply without "lang" throws JSONException there and
     * is shown as empty; DoRefresh uses optString and tolerates a missing key.
     */
    String LANG = "";
    /**
     * Raw "live" value of the last reply; setLiveSwitch turns it into DELAY and REFRESH.
     */
    int LIVESTATUS = 0;
    /**
     * Becomes false when the connectivity check fails or the download returns null; onPostExecute
     * then shows the no-internet animation instead of the list.
     */
    Boolean INTERNET_OK = true;
    /**
     * Number of games in the last load that read games; DoRefresh compares each reply's count
     * against it to choose between an in-place update and a full reload.
     */
    int TOTAL_ITEMS = 0;
    /**
     * Written by DoRefresh's background step and read in its onPostExecute to decide whether to
     * clear the list and start DoWork.
     */
    boolean CAMBIO = false;
    /**
     * Static, so the date string is shared by every instance of this fragment; it holds the
     * server's "date" value, or "" when the key is missing.
     */
    public static String DIA = "";
    public static String VALUES = "";
    private Activity mAct;
    /**
     * Captured in onCreateView and used later to build the progress dialog and read its message
     * string.
     */
    private Context MCONTEXT;

    /**
     * Both swipe fields hold the same swipeContainer view; this one carries the refresh listener
     * and colour, swipeView is the one shown or hidden.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout swipeView;
    /**
     * Kept in a field so onPause can remove exactly the callback that onResume posted.
     */
    Runnable runnable;
    /**
     * A Handler built with no Looper argument uses the Looper of the thread creating the fragment,
     * so the polling runnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Polling interval in milliseconds; setLiveSwitch sets it to 10000 for a live reply and 60000
     * otherwise.
     */
    private int DELAY = 10000;
    /**
     * When false, the polling runnable stops posting itself again.
     */
    private Boolean REFRESH = true;
    /**
     * Set when the server reports zero games or the reply cannot be parsed; it switches the screen
     * to the empty view and stops polling at the next tick.
     */
    private Boolean EMPTY_RESPONSE = false;
    private Boolean ASYNC_RUNNING = false;
    /**
     * False right after onViewCreated so that the first onResume does not start a refresh on top
     * of the load that onViewCreated has just begun.
     */
    private Boolean EXEC_ONRESUME = false;
    /**
     * Root view of the inflated layout; every child view in this class is looked up through it.
     */
    private CoordinatorLayout ll;

    LinearLayout emptyView;

    RecyclerView recyclerView;
    AdapterMultiGames adapterMultiGames;
    /**
     * Backing list of the adapter; only the UI-thread callbacks change it, and each background
     * task fills its own list instead.
     */
    ArrayList<ModelRecyclerMultiGames> list;
    ArrayList<ModelRecyclerMultiGames> newlist;
    /**
     * Dialog of the most recent full load; it is dismissed in onPostExecute, onCancelled, onPause
     * and onDestroy, each time after checking that it is showing.
     */
    private ProgressDialog dialog;

    public JsonMultiGamesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is stored here, before the view exists, because DoWork.onPreExecute needs it
        // to build the progress dialog.
        MCONTEXT = getContext();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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
        lottieEmptyView = ll.findViewById(R.id.lottie_pic_empty);
        lottieInternetView = ll.findViewById(R.id.lottie_no_internet);
        emptyText = ll.findViewById(R.id.empty_view_text);
        list = new ArrayList<>();
        newlist = new ArrayList<>();
        // The task starts before the adapter is set below, but onPostExecute is posted to the UI
        // thread and cannot run until this method returns, so the adapter exists by the time the
        // results arrive.
        new DoWork().execute();
        // onResume sets this to true, so only later resumes start a DoRefresh.
        EXEC_ONRESUME = false;

        swipeRefreshLayout = ll.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setColorSchemeResources(R.color.myAccentColor);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);


        // The adapter wraps the shared list; later loads change the list and then attach a new
        // adapter over it.
        adapterMultiGames = new AdapterMultiGames(list, getContext());
        recyclerView.setAdapter(adapterMultiGames);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both flags are reset so a failure or empty state from the previous load does not
                // hide the list that this reload brings.
                INTERNET_OK = true;
                EMPTY_RESPONSE = false;
                list.clear();
                adapterMultiGames.notifyDataSetChanged();
                new DoWork().execute();
                // The swipe spinner is stopped at once because DoWork shows its own progress
                // dialog while it loads.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // retry button click listener for reload data when connection failed

        Button button = ll.findViewById(R.id.retry_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the swipe handler, EMPTY_RESPONSE is left unchanged; DoWork sets it to
                // false only when it reads games, and to true on a zero total or a parse error.
                INTERNET_OK = true;
                list.clear();
                adapterMultiGames.notifyDataSetChanged();
                new DoWork().execute();
            }
        });
    }


    /**
     * Reads the date with the default locale as day/month/two-digit year, for example "05/07/23"
     * gives 5 July 2023, then formats it in the device locale's medium style ("Jul 5, 2023" in US
     * English). If parsing fails it returns null; the callers then throw inside their try block
     * and leave the title as it was.
     */
    private String parseDateLocal(String fecha) { // convierte la fecha en string proveniente del servidor a formato medio en idioma local
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yy");
        Date d = null;
        String fechaf = null;
        try {
            d = f.parse(fecha);
            Log.v("Fecha1", "" + d);
            fechaf = DateFormat.getDateInstance(DateFormat.MEDIUM).format(d);
            Log.v("Fecha2", "" + fechaf);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.v("Error Fecha", "" + e);
        }
        return fechaf;
    }

    /**
     * Any status other than 0, 1 or -1 leaves both DELAY and REFRESH as they were.
     */
    private void setLiveSwitch(int status) { // cambia el intervalo de actualizacion segun el status de live
        if (status == 0) {
            DELAY = 60000;
            REFRESH = true;
        }
        if (status == 1) {
            DELAY = 10000;
            REFRESH = true;
        }
        if (status == -1) {
            DELAY = 60000;
            REFRESH = false;
        }
    }

    /**
     * Full load: reads every game into its own list, which onPostExecute puts in list, and records
     * TOTAL_ITEMS. The progress dialog is shown only while a context and an activity are attached.
     */
    private class DoWork extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and handed to the shown list only in onPostExecute, so
         * the adapter's list is never changed off the UI thread.
         */
        private final ArrayList<ModelRecyclerMultiGames> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ASYNC_RUNNING = true;
            // Cleared so that a date from an earlier reply is not shown if this load fails.
            DIA = "";
            LIGA = "";
            // The dialog is only built while the fragment is attached; otherwise the field keeps
            // its earlier reference, which is safe to touch because every dismissal first checks
            // isShowing.
            if (MCONTEXT != null && getActivity() != null) {
                dialog = new ProgressDialog(MCONTEXT);

                dialog.setMessage(MCONTEXT.getResources().getString(R.string.wait));
                // Being cancelable lets the user close the dialog with Back; the load goes on and
                // still updates the list.
                dialog.setCancelable(true);
                dialog.show();
            }


        }

        @Override
        protected void onCancelled() {
            // The shown list is cleared as well, so that no half-updated games remain after a
            // cancelled load.
            Toast.makeText(getContext(), "Problem with connection.", Toast.LENGTH_SHORT).show();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            list.clear();
            adapterMultiGames.notifyDataSetChanged();
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String mURL;
            String res;
            String fav = "";

            try {
                // If the activity is gone the call throws and the exception is swallowed, so fav
                // stays "" and no favourite parameter is sent; a stored empty team still appends
                // "&fav=".
                fav = "&fav=" + getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("favorite_team_mlb", "");
            } catch (Exception e) {
            }

            // Element 0 of the argument array is the base URL and element 1 is VALUES; the
            // favourite team preference is appended as one more query parameter.
            mURL = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0] + fav;
            Log.v("URL", mURL);
            // Blocking network call, which is why it runs in doInBackground.
            res = Utilidades.getDataFromUrlOk(mURL);

            VALUES = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[1];
            Log.v("VALUES GET MULTI", String.valueOf(VALUES));


            // Both the connectivity check and a non-null body are required. INTERNET_OK is set
            // back to true by the swipe and retry handlers and by a refresh that gets a reply.
            if (Utilidades.isInternetAvailable() && res != null) {
                try {

                    JSONObject rootJson = new JSONObject(res);
                    // optString, optBoolean and optInt return "", false and 0 for missing keys, so
                    // a reply without "total" counts as empty.
                    DIA = rootJson.optString("date");
                    Boolean wImg = rootJson.optBoolean("w_img");
                    LIVESTATUS = rootJson.optInt("live");
                    int total = rootJson.optInt("total");
                    boolean series = rootJson.optBoolean("series");
                    LANG = rootJson.getString("lang");
                    setLiveSwitch(LIVESTATUS);
                    // When total is nonzero but the "games" array is empty, neither EMPTY_RESPONSE
                    // nor TOTAL_ITEMS changes, and an empty list is shown.
                    if (total != 0) {
                        JSONArray json_array = rootJson.optJSONArray("games");
                        Log.v("JSON RESPONSE 1", "" + json_array);
                        if (json_array.length() > 0) {  // Si el json tiene juegos que mostrar
                            for (int index = 0; index < json_array.length(); index++) { // empieza a recorrer el JSON
                                JSONObject gameJsonObj = json_array.getJSONObject(index); // agarra el primer elemento del JSON, luego agarra segundo y asi..
                                String status = gameJsonObj.optString("status");
                                String awayName = gameJsonObj.optString("awayName");
                                int awayScore = gameJsonObj.optInt("awayScore");
                                String homeName = gameJsonObj.optString("homeName");
                                int homeScore = gameJsonObj.optInt("homeScore");
                                String awayRecord = gameJsonObj.optString("awayRecord");
                                String homeRecord = gameJsonObj.optString("homeRecord");
                                // Without series data the records are passed as null rather than
                                // as the strings read above.
                                if (series==false){
                                    awayRecord = null;
                                    homeRecord = null;
                                }
                                String gameDate = gameJsonObj.optString("gameDate");
                                int gamePk = gameJsonObj.optInt("gamePk");
                                int outs = gameJsonObj.optInt("outs");
                                String strikes = gameJsonObj.optString("strikes");
                                String balls = gameJsonObj.optString("balls");
                                String is_perfect = gameJsonObj.optString("is_perfect");
                                String is_no_hit = gameJsonObj.optString("is_no_hit");
                                String razon = gameJsonObj.optString("razon");
                                Boolean isPostponed = gameJsonObj.optBoolean("isPostponed");
                                int inning = gameJsonObj.optInt("inning");
                                Boolean arriba = gameJsonObj.optBoolean("arriba");
                                String serie = gameJsonObj.optString("serie");
                                int bases = gameJsonObj.optInt("bases");
                                String pitcher1 = gameJsonObj.optString("pitcher1");
                                String pitcher2 = gameJsonObj.optString("pitcher2");
                                String pitcher3 = gameJsonObj.optString("pitcher3");
                                String lanza = gameJsonObj.optString("lanza");
                                String batea = gameJsonObj.optString("batea");
                                String dueup = gameJsonObj.optString("dueup");
                                String bottom_line = gameJsonObj.optString("bottom_line");
                                String abrAway = gameJsonObj.optString("abrAway");
                                String abrHome = gameJsonObj.optString("abrHome");
                                String abstractGameState = gameJsonObj.optString("abstractGameState");
                                String imgAway = gameJsonObj.optString("imgAway");
                                String imgHome = gameJsonObj.optString("imgHome");
                                String internal_id_home = gameJsonObj.optString("internal_id_home");
                                String internal_id_away = gameJsonObj.optString("internal_id_away");
                                Boolean clickable = gameJsonObj.optBoolean("clickable");
                                String liga = gameJsonObj.optString("liga");
                                Boolean header_group = gameJsonObj.optBoolean("header_group");

                                // The two Chicago names are shortened before the logo lookup, so
                                // getLogo receives "White Sox" or "Cubs"; for example "Chi Cubs"
                                // becomes "Cubs" in both the display name and the lookup.
                                awayName = awayName.replace("Chi White Sox", "White Sox");
                                homeName = homeName.replace("Chi White Sox", "White Sox");
                                awayName = awayName.replace("Chi Cubs", "Cubs");
                                homeName = homeName.replace("Chi Cubs", "Cubs");

                                String awayLogo = Utilidades.getLogo(awayName);
                                String homeLogo = Utilidades.getLogo(homeName);

                                // Arguments map to model fields by position, not by variable name,
                                // and the order differs from the read order (bases before outs,
                                // balls before strikes, away id before home id), so it must stay
                                // in step with the ModelRecyclerMultiGames constructor.
                                ModelRecyclerMultiGames model = new ModelRecyclerMultiGames(awayName, awayScore, homeName, homeScore, status, gameDate, gamePk, bottom_line, awayLogo, homeLogo, bases, outs, balls, strikes, razon, is_perfect, is_no_hit, inning, arriba, serie, pitcher1, pitcher2, pitcher3, lanza, batea, dueup, awayRecord, homeRecord,
                                        abrAway, abrHome, abstractGameState, imgAway, imgHome, internal_id_away, internal_id_home, wImg, clickable, liga, header_group, isPostponed);
                                loaded.add(model);
                            }
                            // Becomes the baseline count that later refreshes compare against.
                            TOTAL_ITEMS = json_array.length();
                            EMPTY_RESPONSE = false;
                        }
                    } else {
                        EMPTY_RESPONSE = true;
                    }

                } catch (JSONException e) {
                    Log.e("Error", "Json parsing error: " + e.getMessage());
                    if (res != null) {
                        Log.e("Error:", "Respuesta es nula");
                        // A malformed body, or one missing "lang", is shown as the empty state
                        // rather than as a connection problem.
                        EMPTY_RESPONSE = true;
                    }

                }
            } else {
                Log.v("Error:", "No hay conexión a Internet");
                INTERNET_OK = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the isAdded check so that it does not stay on screen
            // when the fragment has already been detached.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Once detached, getResources and getActivity cannot be used for the views, so the
            // result is dropped.
            if (!isAdded()) {
                return;
            }
            // A connection failure takes precedence over an empty reply: when both flags are set,
            // only the no-internet alert and animation appear.
            if (INTERNET_OK == false || EMPTY_RESPONSE == true) {
                if (INTERNET_OK == false) {
                    // Every failed full load brings up this alert, in addition to the animation in
                    // the empty view.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getContext().getResources().getString(R.string.dialog_connection_description_new))
                            .setPositiveButton(getResources().getString(R.string.ok), null)
                            .setTitle(getResources().getString(R.string.dialog_connection_title));
                    builder.show();
                    lottieInternetView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    lottieEmptyView.setVisibility(View.GONE);
                } else {
                    lottieInternetView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    lottieEmptyView.setVisibility(View.VISIBLE);
                }
                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // The headers are blanked so that a date and league from an earlier load are not
                // left above the empty view.
                TextView titulo = ll.findViewById(R.id.titulo_tope);
                titulo.setText("");
                TextView ligaTope = ll.findViewById(R.id.liga_tope);
                ligaTope.setText("");

                ASYNC_RUNNING = false;

            } else {
                emptyView.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);

                // A new layout manager is set on each full load, which puts the list back at its
                // first item.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setVisibility(View.VISIBLE);

                // The shown list is filled here, on the UI thread, and replaced whole, so a second
                // load finishing after this one does not add its games to these.
                list.clear();
                list.addAll(loaded);
                // A new adapter is built over the same list and then attached.
                adapterMultiGames = new AdapterMultiGames(list, getContext());
                adapterMultiGames.notifyDataSetChanged();
                recyclerView.setAdapter(adapterMultiGames);

                TextView titulo = ll.findViewById(R.id.titulo_tope);
                if (DIA != null || !DIA.equals("")) {
                    try {
                        // Periods are removed and the text uppercased; for example "Jul 5, 2023"
                        // becomes "JUL 5, 2023".
                        titulo.setText(parseDateLocal(DIA).replace(".", "").toUpperCase(Locale.ROOT));
                    } catch (Exception ignored) {

                    }
                }
                TextView ligaTope = ll.findViewById(R.id.liga_tope);
                ligaTope.setText(LIGA_NAME);


            }


        }
    }

    /**
     * Quiet update used by onResume and the polling loop: no progress dialog, and it changes the
     * list only when the game count matches the last full load.
     */
    private class DoRefresh extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty when the count changed, since in that case the games are not read here.
         */
        private final ArrayList<ModelRecyclerMultiGames> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This flag is not used to skip the refresh; a refresh still runs while another task
            // is running.
            if (!ASYNC_RUNNING) {
                ASYNC_RUNNING = true;
            }

        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getContext(), "Problem with connection.", Toast.LENGTH_SHORT).show();
            dialog.hide();
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String mURL;
            String res;
            String fav = "";

            try {
                fav = "&fav=" + getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("favorite_team_mlb", "");
            } catch (Exception e) {
            }
            mURL = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0] + fav;
            Log.v("URL", mURL);
            res = Utilidades.getDataFromUrlOk(mURL);

            VALUES = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[1];
            Log.v("VALUES GET MULTI", String.valueOf(VALUES));

            if (Utilidades.isInternetAvailable() && res != null) {
                // A reply that comes back clears an earlier connection failure.
                INTERNET_OK = true;
                try {

                    JSONObject rootJson = new JSONObject(res);
                    DIA = rootJson.optString("date");
                    USERAGENT = rootJson.optString("ua");
                    Boolean wImg = rootJson.optBoolean("w_img");
                    Log.v("User Agent used", USERAGENT + "");
                    LIVESTATUS = rootJson.optInt("live");
                    int total = rootJson.optInt("total");
                    boolean series = rootJson.optBoolean("series");
                    // optString here, unlike getString in DoWork, so a reply without "lang" is
                    // still read.
                    LANG = rootJson.optString("lang");
                    setLiveSwitch(LIVESTATUS);

                    if (total != 0) {

                        JSONArray json_array = rootJson.optJSONArray("games");
                        Log.v("JSON RESPONSE 2", "" + json_array);

                        // If the game count differs from the last full load, CAMBIO makes
                        // onPostExecute clear the list and run a full DoWork reload. If the count
                        // matches, the games are read into loaded, which onPostExecute puts in
                        // place of the TOTAL_ITEMS entries of that load.
                        if (TOTAL_ITEMS != json_array.length()) {

                            // TOTAL_ITEMS is not updated on this path; the DoWork started from
                            // onPostExecute sets it. For example, with TOTAL_ITEMS at 12 a reply
                            // with 13 games sets CAMBIO, while one with 12 games is read into
                            // loaded.
                            CAMBIO = true;
                        } else {

                            CAMBIO = false;
                            if (json_array.length() > 0) {  // Si el json tiene juegos que mostrar
                                for (int index = 0; index < json_array.length(); index++) { // empieza a recorrer el JSON
                                    JSONObject gameJsonObj = json_array.getJSONObject(index); // agarra el primer elemento del JSON, luego agarra segundo y asi..
                                    String status = gameJsonObj.optString("status");
                                    String awayName = gameJsonObj.optString("awayName");
                                    int awayScore = gameJsonObj.optInt("awayScore");
                                    String awayRecord = gameJsonObj.optString("awayRecord");
                                    String homeName = gameJsonObj.optString("homeName");
                                    int homeScore = gameJsonObj.optInt("homeScore");
                                    String homeRecord = gameJsonObj.optString("homeRecord");
                                    if (series==false){
                                        awayRecord = null;
                                        homeRecord = null;
                                    }
                                    String gameDate = gameJsonObj.optString("gameDate");
                                    int gamePk = gameJsonObj.optInt("gamePk");
                                    int outs = gameJsonObj.optInt("outs");
                                    String strikes = gameJsonObj.optString("strikes");
                                    String balls = gameJsonObj.optString("balls");
                                    String is_perfect = gameJsonObj.optString("is_perfect");
                                    String is_no_hit = gameJsonObj.optString("is_no_hit");
                                    String razon = gameJsonObj.optString("razon");
                                    Boolean isPostponed = gameJsonObj.optBoolean("isPostponed");
                                    int inning = gameJsonObj.optInt("inning");
                                    Boolean arriba = gameJsonObj.optBoolean("arriba");
                                    String serie = gameJsonObj.optString("serie");
                                    int bases = gameJsonObj.optInt("bases");
                                    String pitcher1 = gameJsonObj.optString("pitcher1");
                                    String pitcher2 = gameJsonObj.optString("pitcher2");
                                    String pitcher3 = gameJsonObj.optString("pitcher3");
                                    String lanza = gameJsonObj.optString("lanza");
                                    String batea = gameJsonObj.optString("batea");
                                    String dueup = gameJsonObj.optString("dueup");
                                    String bottom_line = gameJsonObj.optString("bottom_line");
                                    String abrAway = gameJsonObj.optString("abrAway");
                                    String abrHome = gameJsonObj.optString("abrHome");
                                    String abstractGameState = gameJsonObj.optString("abstractGameState");
                                    String imgAway = gameJsonObj.optString("imgAway");
                                    String imgHome = gameJsonObj.optString("imgHome");
                                    String internal_id_home = gameJsonObj.optString("internal_id_home");
                                    String internal_id_away = gameJsonObj.optString("internal_id_away");
                                    Boolean clickable = gameJsonObj.optBoolean("clickable");
                                    String liga = gameJsonObj.optString("liga");
                                    Boolean header_group = gameJsonObj.optBoolean("header_group");

                                    awayName = awayName.replace("Chi White Sox", "White Sox");
                                    homeName = homeName.replace("Chi White Sox", "White Sox");
                                    awayName = awayName.replace("Chi Cubs", "Cubs");
                                    homeName = homeName.replace("Chi Cubs", "Cubs");

                                    String awayLogo = Utilidades.getLogo(awayName);
                                    String homeLogo = Utilidades.getLogo(homeName);

                                    ModelRecyclerMultiGames model = new ModelRecyclerMultiGames(awayName, awayScore, homeName, homeScore, status, gameDate, gamePk, bottom_line, awayLogo, homeLogo, bases, outs, balls, strikes, razon, is_perfect, is_no_hit, inning, arriba, serie, pitcher1, pitcher2, pitcher3, lanza, batea, dueup, awayRecord, homeRecord,
                                            abrAway, abrHome, abstractGameState, imgAway, imgHome, internal_id_away, internal_id_home, wImg, clickable, liga, header_group, isPostponed);
                                    loaded.add(model);
                                }
                                EMPTY_RESPONSE = false;
                                // Equal to the old value here, since this branch runs only when
                                // the two counts already match.
                                TOTAL_ITEMS = json_array.length();

                            }
                        }
                    } else {
                        // A zero or missing total gives the empty view, which also stops polling
                        // at the next tick.
                        EMPTY_RESPONSE = true;
                    }

                } catch (JSONException e) {
                    Log.e("Error", "Json parsing error: " + e.getMessage());
                    if (res != null) {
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The list stays empty while the full reload runs; DoWork fills it when it finishes.
            if (CAMBIO == true) {
                list.clear();
                adapterMultiGames.notifyDataSetChanged();
                new DoWork().execute();
            }
            // Unlike DoWork, no alert is shown; on a connection failure only the list is swapped
            // for the empty view, and the animations stay as the last full load left them.
            if (INTERNET_OK == false || EMPTY_RESPONSE == true) {
                if (INTERNET_OK == true) {
                    lottieInternetView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    lottieEmptyView.setVisibility(View.VISIBLE);
                }
                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);


                TextView titulo = ll.findViewById(R.id.titulo_tope);
                if (DIA != null || !DIA.equals("")) {
                    try {
                        titulo.setText(parseDateLocal(DIA).replace(".", "").toUpperCase(Locale.ROOT));
                    } catch (Exception ignored) {

                    }
                }
                TextView ligaTope = ll.findViewById(R.id.liga_tope);
                ligaTope.setText(LIGA_NAME);

                // Updates are dropped while the list is empty (for example right after a swipe,
                // a retry or a count change cleared it): the full load under way fills it.
                if (!list.isEmpty()) { // Solo si la lista de juegos no esta vacia
                    // When CAMBIO was set, loaded is empty and the list was just cleared above, so
                    // this copy is skipped and the new DoWork fills the list.
                    list.clear();
                    list.addAll(loaded);
                }
                // The new adapter is built over the shared list whether or not it was updated.
                adapterMultiGames = new AdapterMultiGames(list, getContext());

                Parcelable recyclerViewStatus = recyclerView.getLayoutManager().onSaveInstanceState(); // fix para crear scroll estatico
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewStatus); // fix para crear scroll estatico

                adapterMultiGames.notifyDataSetChanged();
                recyclerView.setAdapter(adapterMultiGames);

            }
            // Reset on every outcome, unlike in DoWork, where only the failure branch resets it.
            ASYNC_RUNNING = false;

        }
    }

    /**
     * Reuses a shared menu resource and shows only the alerts entry, hiding share and screenshot.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.webview_menu, menu);
        menu.findItem(R.id.share).setVisible(false);
        menu.findItem(R.id.alerts).setVisible(true);
        menu.findItem(R.id.screenshot).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Alerts opens SettingsAlertsFragment through HolderActivity; any other item goes to the
     * superclass handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.alerts:
                HolderActivity.startActivity(getContext(), SettingsAlertsFragment.class);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /** KEEP SCREEN ON */
        SharedPreferences pref = getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The keep-screen option defaults to true when the preference has never been saved.
        boolean keepOn = pref.getBoolean("keep_screen", true);
        if (keepOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.v("Screen", "Will keep ON");
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.v("Screen", "Will go Off");
        }


        // Later resumes refresh at once, since the list may be out of date after a pause; the
        // first resume after onViewCreated only arms this flag.
        if (EXEC_ONRESUME == true) {
            new DoRefresh().execute();
        } else {
            EXEC_ONRESUME = true;
        }

        // Each tick posts itself again before starting the refresh, so a new DELAY set by that
        // refresh takes effect one tick later. For example, when live goes from 1 to 0, the tick
        // at 10 s is posted again for 10 s and only the tick after that waits 60 s.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {

                // The loop ends after a refresh that came back empty, or once setLiveSwitch set
                // REFRESH false (live -1), and is posted again only on the next onResume.
                if (EMPTY_RESPONSE == true) {
                    REFRESH = false;
                }
                // stops rescheduling once the response comes back empty or live is -1
                if (REFRESH) {
                    handler.postDelayed(runnable, DELAY);
                    new DoRefresh().execute();
                }

            }
        }, DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Only the pending tick is removed; tasks already started are not cancelled and still
        // deliver their results.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {

        // Dismissing here keeps the dialog's window from outliving the activity it was shown in.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();

    }


}
