/*
 * Shows a list of games loaded as JSON from the URL in the fragment arguments, with an empty or
 * no-connection view and a date picker for other days. DoWork does a full load: it clears the list
 * and shows a progress dialog, parses every game into a new list and attaches a new AdapterGames.
 * DoRefresh polls the same URL on a Handler timer started in onResume. When the game count is
 * unchanged it rewrites rows in place, and when the count differs it hands over to a new DoWork.
 * Both tasks share the fragment's fields and the statics DIA, VALUES and SHOWLINESCORE of
 * JsonGamesFragment, which their background threads write and the UI thread reads. The live value
 * in each response sets the poll delay and whether polling goes on.
 */
package com.fennoro.pbdom.josemarq;

import static com.fennoro.pbdom.josemarq.JsonGamesFragment.DIA;
import static com.fennoro.pbdom.josemarq.JsonGamesFragment.SHOWLINESCORE;
import static com.fennoro.pbdom.josemarq.JsonGamesFragment.VALUES;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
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
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonGamesFragmentOLDER extends Fragment {
    /**
     * These statics are shared by every instance. DoWork resets CABECERA before each load, along
     * with the LIGA field and JsonGamesFragment.DIA; CAL changes only when a response is read.
     */
    public static String CABECERA = "";
    /**
     * Read from show_calender in every response. onCreateOptionsMenu shows the date item while it
     * is true, and DoWork's onPostExecute calls invalidateOptionsMenu so the menu is rebuilt after
     * each load.
     */
    private static Boolean CAL = false;
    /**
     * Sent as the fecha query parameter. It is empty until onDateSelected stores a yyyy-MM-dd
     * value, and from then on every load, poll, swipe and retry asks for that same day.
     */
    private String FECHA_CAL = "";
    RecyclerView recyclerView;
    LottieAnimationView lottieEmptyView, lottieInternetView;
    SwipeRefreshLayout swipeView;
    private View emptyText;
    LinearLayout emptyView;
    Button retryButton;
    /**
     * The rows on screen. Loads replace this reference rather than filling it, so an adapter built
     * over the old reference stops tracking it; that is why each task builds a new AdapterGames
     * after swapping.
     */
    ArrayList<ModelRecyclerGames> list ;
    ArrayList<ModelRecyclerGames> newlist ;
    AdapterGames adapterGames;
    String LIGA = "";
    String LIGA_NAME = "";
    String USERAGENT = "";
    String LANG = "";
    /**
     * The live value of the last response; setLiveSwitch maps it to DELAY and REFRESH.
     */
    int LIVESTATUS=0;
    /**
     * Set false by a task that finds no connection or gets a null body. The swipe and retry
     * handlers set it back to true before starting a new load.
     */
    Boolean INTERNET_OK = true;
    private ProgressDialog dialog;
    /**
     * Game count of the last response whose games array was parsed. DoRefresh compares the new
     * count with it to choose between an in-place update and a full reload.
     */
    int TOTAL_ITEMS =0;
    /**
     * Written by DoRefresh in the background when the count changed, and read in its onPostExecute
     * to start a full DoWork.
     */
    boolean CAMBIO = false;
    private CoordinatorLayout rootLayout;
    private InterstitialAd mInterstitialAd;
    private Activity mAct;
    /**
     * Captured in onCreateView; DoWork builds its progress dialog with it, so no dialog is shown
     * when it is null.
     */
    private Context MCONTEXT;

    /**
     * Bound to the looper of the thread that creates the fragment; the polling runnable runs
     * there.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Poll interval in milliseconds: 10000 while live is 1, 60000 for 0 or -1, as set by
     * setLiveSwitch.
     */
    private int DELAY = 10000;
    /**
     * REFRESH false stops the poll loop. EMPTY_RESPONSE marks a response with no games or
     * unparseable JSON and also stops it. ASYNC_RUNNING is set while a task runs. EXEC_ONRESUME
     * skips the refresh on the first onResume, because onViewCreated has already started a load.
     */
    private Boolean REFRESH = true, EMPTY_RESPONSE = false, ASYNC_RUNNING = false, EXEC_ONRESUME = false;

    /**
     * Looks up the same view id as swipeView. This reference carries the refresh listener and
     * colours, while swipeView is used for visibility.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MCONTEXT = getContext();
        // attachToRoot is false because the fragment manager adds the view itself. The layout's
        // root must be a CoordinatorLayout, or the cast throws.
        rootLayout = (CoordinatorLayout) inflater.inflate(
                R.layout.list, container, false);

        return rootLayout;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        recyclerView = rootLayout.findViewById(R.id.recycle_view);
        emptyView = rootLayout.findViewById(R.id.empty_view);
        swipeView = rootLayout.findViewById(R.id.swipeContainer);
        lottieEmptyView = rootLayout.findViewById(R.id.lottie_pic_empty);
        lottieInternetView = rootLayout.findViewById(R.id.lottie_no_internet);
        retryButton = rootLayout.findViewById(R.id.retry_button);
        emptyText = rootLayout.findViewById(R.id.empty_view_text);

        list  = new ArrayList<>();
        newlist  = new ArrayList<>();
      
        // The first load starts before the adapter exists. execute() runs onPreExecute
        // synchronously on this thread, which is why onPreExecute null-checks adapterGames. An
        // adapter is attached to the RecyclerView only in the onPostExecute of DoWork and DoRefresh.
        new DoWork().execute(FECHA_CAL);
        // Cleared so the onResume that follows does not start a DoRefresh on top of this first
        // load.
        EXEC_ONRESUME = false;
        swipeRefreshLayout = rootLayout.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setColorSchemeResources(R.color.myAccentColor);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                llm.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // This adapter is not attached to the RecyclerView. It only gives the swipe and retry
        // handlers something to notify before DoWork replaces it.
        adapterGames = new AdapterGames(list, getContext());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both flags are reset so this load alone decides which view is shown afterwards.
                INTERNET_OK = true;
                EMPTY_RESPONSE = false;
                list.clear();
                adapterGames.notifyDataSetChanged();

                new DoWork().execute(FECHA_CAL);
                // The swipe spinner is hidden at once, and DoWork's progress dialog shows the wait
                // instead.
                swipeRefreshLayout.setRefreshing(false);

            }
        });
        // A local lookup of the same view the retryButton field holds.
        Button retryButton = rootLayout.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only INTERNET_OK is reset, since the retry button is made visible only after a
                // connection failure.
                INTERNET_OK = true;
                list.clear();

                adapterGames.notifyDataSetChanged();

                new DoWork().execute(FECHA_CAL);
            }
        });

    }


    /**
     * Parses text in dd/MM/yy form and reformats it in the medium date style of the default
     * locale. Returns null when the text does not match, after logging the error.
     */
    private String parseDateLocal(String dateText) {
        // Uses the default locale. A two-digit year is resolved by SimpleDateFormat to a century
        // near the current date.
        SimpleDateFormat formatInput = new SimpleDateFormat("dd/MM/yy");
        try {
            Date date = formatInput.parse(dateText);
            Format formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
            return formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.v("Error Fecha", ""+e);
            return null;
        }

    }


    /**
     * live 1 polls every 10 s and live 0 every 60 s. live -1 lets the current tick end without
     * re-posting, which stops polling. Any other value leaves DELAY and REFRESH as they were.
     */
    private void setLiveSwitch(int liveStatus) {
        if(liveStatus==0) {
            DELAY = 60000;
            REFRESH = true;
        }
        if(liveStatus==1) {
            DELAY = 10000;
            REFRESH = true;
        }
        if(liveStatus==-1) {
            DELAY = 60000;
            REFRESH = false;
        }
    }
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // One menu resource is shared with other screens. Share and screenshot are hidden here and
        // alerts is shown.
        inflater.inflate(R.menu.webview_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        shareItem.setVisible(false);
        MenuItem alertItem = menu.findItem(R.id.alerts);
        alertItem.setVisible(true);
        MenuItem screenItem = menu.findItem(R.id.screenshot);
        screenItem.setVisible(false);
        // The date item is only ever made visible here. When CAL is false it keeps the visibility
        // the menu resource gives it.
        if(CAL){
            MenuItem calItem = menu.findItem(R.id.action_date);
            calItem.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_date:
                showDatePicker();
                return true;
            case R.id.alerts:

                // Only logs the interAlertFragment preference; the alerts screen opens whatever
                // its value.
                com.fennoro.pbdom.util.Log.v("Admob InterAlert Remote", "Active: "+getActivity().getSharedPreferences("com.fennoro.pbdom",Context.MODE_PRIVATE).getBoolean("interAlertFragment", false));

                // Opens SettingsAlertsFragment inside HolderActivity. When the user comes back,
                // onResume runs again and refreshes at once.
                HolderActivity.startActivity(getContext(), SettingsAlertsFragment.class);

                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        // keep_screen defaults to true, so the screen stays on until the user turns the setting
        // off.
        boolean keep = getContext().getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("keep_screen", true);

        if (keep == true) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.v("Screen", "Will keep ON");

        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.v("Screen", "Will go Off");
        }
        // The first onResume after onViewCreated only arms this flag. Later resumes, such as
        // coming back from another screen, start a refresh at once.
        if(EXEC_ONRESUME == true) {
            new DoRefresh().execute(FECHA_CAL);
        } else {
            EXEC_ONRESUME = true;
        }
        // Each run re-posts itself before starting a DoRefresh, so polling goes on every DELAY ms
        // until REFRESH or EMPTY_RESPONSE stops it or onPause removes it. Once stopped, only the
        // next onResume starts it again. DELAY is read at each post, so a change from
        // setLiveSwitch applies from the next tick. The field keeps the latest runnable so onPause
        // can remove it.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                if(REFRESH == true) {
                    if (!EMPTY_RESPONSE) {
                        handler.postDelayed(runnable, DELAY);
                        new DoRefresh().execute(FECHA_CAL);
                    }
                }

            }
        }, DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed so it does not stay on screen while the fragment is paused.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Keep-screen-on applies only while the fragment is resumed; onResume sets it again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stops the poll timer. A DoRefresh already running still finishes and updates the views.
        handler.removeCallbacks(runnable);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Opens a picker on today's date. Calendar.MONTH is zero-based, which is what DatePickerDialog
     * expects, so no adjustment is needed either way.
     */
    private void showDatePicker() {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year1, monthOfYear, dayOfMonth) -> {
                // getInstance keeps the current time of day, and only the date fields are
                // replaced; the time is dropped by the format in onDateSelected.
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year1, monthOfYear, dayOfMonth);
                onDateSelected(selectedCalendar);
            }, year, month, day);

            datePickerDialog.show();

    }
    /**
     * The zero-based month from the picker is written as a two-digit month, so month index 0
     * becomes 01. The value is stored before loading, so later polls, swipes and retries ask for
     * the same day.
     */
    private void onDateSelected(Calendar selectedDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formattedDate = dateFormat.format(selectedDate.getTime());

        FECHA_CAL = formattedDate;
        new DoWork().execute(formattedDate);

    }

    /**
     * Full load. On the UI thread it clears the shown list and shows a progress dialog; in the
     * background it fetches and parses the response into rows; back on the UI thread it swaps in
     * the rows or shows the empty or no-connection view. execute() queues tasks on AsyncTask's
     * serial executor, so the background parts of DoWork and DoRefresh run one at a time. Their
     * onPreExecute, however, runs immediately on the calling thread.
     */
    private class DoWork extends AsyncTask<String, Void, Void> {
        // This load's rows, filled off the UI thread; onPostExecute puts them on screen.
        private final ArrayList<ModelRecyclerGames> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared header values are blanked first, so a load that fails leaves no header
            // from an earlier day. An empty DIA makes onPostExecute leave the header text as it
            // is.
            ASYNC_RUNNING = true;
            DIA="";
            CABECERA="";
            LIGA = "";
            // No dialog is created while the fragment has no context or activity, and
            // onPostExecute handles a null dialog.
            if (MCONTEXT != null && getActivity() != null) {
                // A load still running gives up its dialog to this one.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new ProgressDialog(MCONTEXT);
                dialog.setMessage(MCONTEXT.getResources().getString(R.string.wait));
                // Back only closes the dialog. No cancel listener is set, so the task keeps
                // running and onPostExecute still updates the views.
                dialog.setCancelable(true);
                dialog.show();
            }
            // The old rows leave the screen at once, before the new ones arrive.
            list.clear();
                if (adapterGames != null) {
                    adapterGames.notifyDataSetChanged();
                }

        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getContext(), "Problem with connection.", Toast.LENGTH_SHORT).show();
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            list.clear();
            adapterGames.notifyDataSetChanged();
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Every caller in this class passes FECHA_CAL or a picked date, so fecha is normally
            // that value. An empty value is sent as an empty fecha parameter.
            String fecha = null;
            if(params != null) {
                if(params.length>0 ) {
                    fecha = params[0];
                }
            }
            String query="";
            try {
                // getActivity() is null once the fragment is detached. The catch then leaves query
                // empty, and the URL carries no fav parameter.
                final SharedPreferences prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
                String favorito = prefs.getString("favorite_team_mlb", "");
                query="&fav="+favorito;
            } catch (Exception e) { }

            // The arguments must hold a String array under FRAGMENT_DATA: index 0 is the base URL
            // and index 1 is copied to VALUES.
            String baseUrl =  getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0];

            // With favorite team X and an empty FECHA_CAL, the URL is the base URL followed by
            // &fav=X&fecha= with nothing after the equals sign.
            String locationUrl = baseUrl + query+"&fecha="+fecha;
            Log.v("URL", locationUrl);
            // A blocking network call, made on the background thread. A null result is treated
            // below the same way as no connection.
            String jsonStr = Utilidades.getDataFromUrlOk(locationUrl);
            VALUES = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[1];
            Log.v("VALUES GET NO MULTI", String.valueOf(VALUES));
            // Both checks must pass. A failed reachability check or a null body leads to the
            // no-connection view.
            if (Utilidades.isInternetAvailable() == true && jsonStr != null) {
                INTERNET_OK = true;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // optString returns an empty string for a missing key, so a missing date
                    // leaves DIA empty and the header unchanged.
                    DIA = jsonObj.optString("date");
                    CABECERA = jsonObj.optString("cabecera");
                    LIGA = jsonObj.optString("liga");
                    LIGA_NAME = jsonObj.optString("ligaName");
                    Boolean showImages = jsonObj.optBoolean("w_img");
                    LIVESTATUS = jsonObj.optInt("live");
                    int total = jsonObj.optInt("total");
                    boolean series = jsonObj.optBoolean("series");
                    // Unlike the other keys, lang is required. getString throws when it is absent,
                    // and the catch below then treats the whole response as empty.
                    LANG = jsonObj.getString("lang");
                    SHOWLINESCORE = jsonObj.optBoolean("showLinescore");
                    CAL = jsonObj.optBoolean("show_calender");
                    // Runs on the background thread. It writes DELAY and REFRESH, which the poll
                    // runnable reads on the handler's thread.
                    setLiveSwitch(LIVESTATUS);
                    // The games array is read only when total is non-zero; total 0 marks the
                    // response empty, which hides the list and stops polling. If total is non-zero
                    // but the array is empty, EMPTY_RESPONSE and TOTAL_ITEMS keep their earlier
                    // values.
                    if(total!=0) {
                        JSONArray contacts = jsonObj.optJSONArray("games");
                        if(contacts.length()>0) {
                            // looping through all games
                            for (int i = 0; i < contacts.length(); i++) {
                                JSONObject c = contacts.getJSONObject(i);

                                String status = c.optString("status");
                                String awayName = c.optString("awayName");
                                int awayScore = c.optInt("awayScore");
                                String homeName =c.optString("homeName");
                                int homeScore = c.optInt("homeScore");
                                String awayRecord = c.optString("awayRecord");
                                String homeRecord = c.optString("homeRecord");
                                // Team records go to the row only when the response sets series;
                                // otherwise both are null.
                                if(series==false) {
                                    awayRecord = null;
                                    homeRecord = null;
                                }
                                String gameDate = c.optString("gameDate");
                                int gamePk = c.optInt("gamePk");
                                int gameId = c.optInt("gameId");
                                int outs= c.optInt("outs");
                                String strikes = c.optString("strikes");
                                String balls = c.optString("balls");
                                String perfect = c.optString("is_perfect");
                                String no_hit = c.optString("is_no_hit");
                                String razon = c.optString("razon");
                                Boolean postponed = c.optBoolean("isPostponed");
                                int inning = c.optInt("inning");
                                Boolean arriba = c.optBoolean("arriba");
                                String serie = c.optString("serie");
                                int bases = c.optInt("bases");
                                String pitcher1 = c.optString("pitcher1");
                                String pitcher2 = c.optString("pitcher2");
                                String pitcher3 = c.optString("pitcher3");
                                String lanza = c.optString("lanza");
                                String batea = c.optString("batea");
                                String dueup = c.optString("dueup");
                                String bottom_line = c.optString("bottom_line");
                                String abrAway = c.optString("abrAway");
                                String abrHome = c.optString("abrHome");
                                String abstractGameState = c.optString("abstractGameState");
                                String awayImageURL = c.optString("imgAway");
                                String homeImageURL = c.optString("imgHome");
                                String internalIdHome = c.optString("internal_id_home");
                                String internalIdAway = c.optString("internal_id_away");
                                String tv = c.optString("tv");
                                String oddsLine = c.optString("odds_line");
                                String oddsUnderline = c.optString("odds_underline");
                                Boolean clickable = c.optBoolean("clickable");
                                String doubleHeader = c.optString("doubleHeader");
                                int gameNumberDB = c.optInt("gameNbr");
                                String linescoreJson = c.optString("linescoreJson");
                                int scheduledInnings = c.optInt("scheduledInnings");


                                // Two team-name prefixes are shortened before getLogo. The logo is
                                // looked up by the shortened name, and that name is also the one
                                // the row shows.
                                String awayNameValue = awayName.replace("Chi White Sox", "White Sox");
                                String homeNameValue = homeName.replace("Chi White Sox", "White Sox");
                                String awayNameValueFinal = awayNameValue.replace("Chi Cubs", "Cubs");
                                String homeNameValueFinal = homeNameValue.replace("Chi Cubs", "Cubs");
                                String imageLogoAway = Utilidades.getLogo(awayNameValueFinal);
                                String imageLogoHome = Utilidades.getLogo(homeNameValueFinal);


                                // The constructor takes a long positional argument list, so any
                                // new game field must be added at the same position here and in
                                // DoRefresh.
                                ModelRecyclerGames modelRecyclerGames = new ModelRecyclerGames(awayNameValueFinal, awayScore, homeNameValueFinal, homeScore, status, gameDate, gamePk, gameId, bottom_line, imageLogoAway, imageLogoHome, bases, outs, balls, strikes, razon, perfect, no_hit, inning, arriba, serie, pitcher1, pitcher2, pitcher3, lanza, batea, dueup, awayRecord, homeRecord, abrAway, abrHome, abstractGameState, awayImageURL, homeImageURL, internalIdAway, internalIdHome, oddsLine, oddsUnderline, tv, showImages, clickable, doubleHeader, gameNumberDB, linescoreJson, scheduledInnings, postponed);
                                // Games go into this load's rows, not list. list only points at
                                // them after onPostExecute.
                                rows.add(modelRecyclerGames);
                            }

                            // Saved so the next DoRefresh can tell whether the day's game count
                            // changed.
                            TOTAL_ITEMS=contacts.length();
                            EMPTY_RESPONSE=false;
                        }} else {
                        // EMPTY GAMES LIST
                        EMPTY_RESPONSE=true;
                    }

            }  catch (JSONException e) {
                    // jsonStr is never null on this branch, so any parse error marks the response
                    // empty, which stops polling and shows the empty view.
                    Log.e("Error", "Json parsing error: " + e.getMessage());
                    if (jsonStr != null) {
                        Log.e("Error:", "Respuesta es nula");
                        EMPTY_RESPONSE=true;
                    }

                }
            }else{
                //NO INTERNET
                Log.v("Error:", "No hay conexión a Internet");
                // EMPTY_RESPONSE is left alone here; onPostExecute shows the no-connection view
                // based on INTERNET_OK alone.
                INTERNET_OK=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is closed before the attachment check, so it never stays up after the
            // task ends.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // A detached fragment gets no view updates. The parsed rows are dropped, and list
            // stays as onPreExecute left it.
            if (getActivity() == null) {
                return;
            }
            // Rebuilds the menu so the date item follows the CAL value just read.
            getActivity().invalidateOptionsMenu();

            if (INTERNET_OK && !EMPTY_RESPONSE) {

                emptyView.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);
                // A new layout manager replaces the one from onViewCreated on each successful
                // load.
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setVisibility(View.VISIBLE);
                // This load's rows become the shown list.
                list = rows;
                adapterGames = new AdapterGames(list, getContext());
                adapterGames.notifyDataSetChanged();
                recyclerView.setAdapter(adapterGames);
                TextView tope = rootLayout.findViewById(R.id.titulo_tope);
                // The header changes only when DIA has more than one character. CABECERA wins when
                // it has more than one character; otherwise the localized date is shown.
                if (DIA.isEmpty() == false) {
                    if (DIA.length() > 1) {
                        String localizedDate = parseDateLocal(DIA);
                        // Some locales write month abbreviations with a dot. The dot is removed
                        // and the whole string is uppercased with the root locale, so the result
                        // does not depend on the device's case rules.
                        String dateWithoutDots =localizedDate.replace(".", "");
                        String headerDate = dateWithoutDots.toUpperCase(Locale.ROOT);
                        if (CABECERA.isEmpty() == false && CABECERA.length() > 1) {
                            tope.setText(CABECERA);
                        } else {
                            tope.setText(headerDate);
                        }

                    }
                }

                TextView liga = rootLayout.findViewById(R.id.liga_tope);
                liga.setText(LIGA_NAME);

            } else {
                //send to empty
                if (INTERNET_OK == false) {
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getContext().getResources().getString(R.string.dialog_connection_description_new));

                        builder.setPositiveButton(getResources().getString(R.string.ok), null);
                        builder.setTitle(getResources().getString(R.string.dialog_connection_title));
                        builder.show();
                    }
                    // No connection: the no-internet animation and the retry button are shown, and
                    // the empty-list animation and text are hidden.
                    lottieInternetView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    lottieEmptyView.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    // Connected but nothing to show: the empty animation and text are shown, and
                    // the retry button is hidden.
                    lottieInternetView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    lottieEmptyView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                }
                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // Both header lines are cleared, so a failed load shows no day or league.
                TextView tope = rootLayout.findViewById(R.id.titulo_tope);
                tope.setText("");
                TextView liga = rootLayout.findViewById(R.id.liga_tope);
                liga.setText("");
                // Only this branch of DoWork clears ASYNC_RUNNING; after a successful load it
                // stays set until a DoRefresh finishes.
                ASYNC_RUNNING=false;
            }
        }}



    /**
     * Poll that keeps the screen in place, without a dialog. If the game count matches
     * TOTAL_ITEMS, it rebuilds each row by index in a copy of list and swaps the copy in. If the
     * count differs, it sets CAMBIO, and onPostExecute starts a full DoWork. It does not read
     * cabecera or showLinescore, so CABECERA and SHOWLINESCORE keep the values of the last full
     * load.
     */
    private class DoRefresh extends AsyncTask<String, Void, Void> {
        // A copy of the shown rows, updated off the UI thread; onPostExecute puts it on screen.
        private ArrayList<ModelRecyclerGames> rows;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!ASYNC_RUNNING) {
                ASYNC_RUNNING=true;
            }
            // The copy is taken on the UI thread before the background starts, so the background
            // thread never changes the list on screen.
            rows = new ArrayList<>(list);

        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute if this task is cancelled.
            Toast.makeText(getContext(), "Problem with connection.", Toast.LENGTH_SHORT).show();

            dialog.hide();
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params) {
            String fecha = null;
            if(params != null) {
                if(params.length>0 ) {
                    fecha = params[0];
                }
            }
            String query="";
            try {
                final SharedPreferences prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
                String favorito = prefs.getString("favorite_team_mlb", "");
                query="&fav="+favorito;
            } catch (Exception e) { }

            String baseUrl =  getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[0];

            String locationUrl = baseUrl + query+"&fecha="+fecha;
            Log.v("URL", locationUrl);
                String jsonStr = Utilidades.getDataFromUrlOk(locationUrl);
            VALUES = getArguments().getStringArray(MainActivity.FRAGMENT_DATA)[1];
            Log.v("VALUES GET NO MULTI", String.valueOf(VALUES));
            if (Utilidades.isInternetAvailable() == true && jsonStr != null )
            {
                INTERNET_OK = true;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    DIA = jsonObj.optString("date");
                    LIGA = jsonObj.optString("liga");
                    LIGA_NAME = jsonObj.optString("ligaName");
                    // The user agent is only logged in this class.
                    USERAGENT = jsonObj.optString("ua");
                    Boolean showImages = jsonObj.optBoolean("w_img");
                    Log.v("User Agent used", USERAGENT);
                    LIVESTATUS = jsonObj.optInt("live");
                    int total = jsonObj.optInt("total");
                    boolean series = jsonObj.optBoolean("series");
                    // Here lang is read with optString, so a missing lang does not fail the poll
                    // as it does in DoWork.
                    LANG = jsonObj.optString("lang");
                    CAL = jsonObj.optBoolean("show_calender");
                    setLiveSwitch(LIVESTATUS);
                    if(total!=0) {
                        JSONArray contacts = jsonObj.optJSONArray("games");
                        AdapterGames nadapterGames = new AdapterGames(list, getContext());
                        // With 12 games at the last load and 13 now, rows is cleared and CAMBIO is
                        // set, leading to a full reload. With 12 and 12, each row is rebuilt at
                        // its index.
                        if(TOTAL_ITEMS!= contacts.length()) {
                            rows.clear();
                            nadapterGames.notifyDataSetChanged();
                            CAMBIO=true;
                        } else {
                            CAMBIO=false;
                            if (contacts.length() > 0) {
                                // looping through all games
                                for (int i = 0; i < contacts.length(); i++) {
                                    JSONObject c = contacts.getJSONObject(i);

                                    String status = c.optString("status");
                                    String awayName = c.optString("awayName");
                                    int awayScore = c.optInt("awayScore");
                                    String awayRecord = c.optString("awayRecord");
                                    String homeName = c.optString("homeName");
                                    int homeScore = c.optInt("homeScore");
                                    String homeRecord = c.optString("homeRecord");
                                    if(series==false) {
                                        awayRecord = null;
                                        homeRecord = null;
                                    }
                                    String gameDate = c.optString("gameDate");
                                    int gamePk = c.optInt("gamePk");
                                    int gameId = c.optInt("gameId");
                                    int outs = c.optInt("outs");
                                    String strikes = c.optString("strikes");
                                    String balls = c.optString("balls");
                                    String razon = c.optString("razon");
                                    String perfect = c.optString("is_perfect");
                                    String no_hit = c.optString("is_no_hit");
                                    Boolean postponed = c.optBoolean("isPostponed");
                                    int inning = c.optInt("inning");
                                    Boolean arriba = c.optBoolean("arriba");
                                    String serie = c.optString("serie");
                                    int bases = c.optInt("bases");
                                    String pitcher1 = c.optString("pitcher1");
                                    String pitcher2 = c.optString("pitcher2");
                                    String pitcher3= c.optString("pitcher3");
                                    String lanza= c.optString("lanza");
                                    String batea= c.optString("batea");
                                    String dueup= c.optString("dueup");
                                    String bottom_line= c.optString("bottom_line");
                                    String abrAway= c.optString("abrAway");
                                    String abrHome= c.optString("abrHome");
                                    String abstractGameState= c.optString("abstractGameState");
                                    String awayImageURL = c.optString("imgAway");
                                    String homeImageURL = c.optString("imgHome");
                                    String internalIdHome = c.optString("internal_id_home");
                                    String internalIdAway = c.optString("internal_id_away");
                                    String tv = c.optString("tv");
                                    String oddsLine = c.optString("odds_line");
                                    String oddsUnderline = c.optString("odds_underline");
                                    Boolean clickable = c.optBoolean("clickable");
                                    String doubleHeader = c.optString("doubleHeader");
                                    int gameNumberDB = c.optInt("gameNbr");
                                    String linescoreJson = c.optString("linescoreJson");
                                    int scheduledInnings = c.optInt("scheduledInnings");


                                    String awayNameValue = awayName.replace("Chi White Sox", "White Sox");
                                    String homeNameValue = homeName.replace("Chi White Sox", "White Sox");
                                    String awayNameValueFinal = awayNameValue.replace("Chi Cubs", "Cubs");
                                    String homeNameValueFinal = homeNameValue.replace("Chi Cubs", "Cubs");
                                    String imageLogoAway = Utilidades.getLogo(awayNameValueFinal);
                                    String imageLogoHome = Utilidades.getLogo(homeNameValueFinal);

                                    ModelRecyclerGames modelRecyclerGames = new ModelRecyclerGames(awayNameValueFinal, awayScore, homeNameValueFinal, homeScore, status, gameDate, gamePk, gameId,bottom_line,imageLogoAway, imageLogoHome, bases, outs, balls, strikes, razon, perfect, no_hit, inning, arriba, serie, pitcher1, pitcher2, pitcher3, lanza, batea, dueup, awayRecord, homeRecord, abrAway,abrHome,abstractGameState, awayImageURL, homeImageURL, internalIdAway, internalIdHome,oddsLine,oddsUnderline,tv, showImages, clickable, doubleHeader,gameNumberDB,linescoreJson, scheduledInnings, postponed);
                                    // Items are replaced by position, so this relies on the server
                                    // keeping the same count and order between polls. Nothing is
                                    // replaced while the rows are empty.
                                    if (!rows.isEmpty()) {
                                        rows.set(i, modelRecyclerGames);

                                    }
                                }
                                // A successful poll clears EMPTY_RESPONSE and records the count
                                // again.
                                EMPTY_RESPONSE=false;
                                TOTAL_ITEMS= contacts.length();
                            }
                        }
                    } else {
                        // EMPTY GAMES LIST
                        EMPTY_RESPONSE=true;
                    }
                } catch (JSONException e) {
                    // As in DoWork, jsonStr is never null here, so a parse error marks the
                    // response empty and stops polling.
                    Log.e("Error", "Json parsing error: " + e.getMessage());
                    if (jsonStr != null) {
                        Log.e("Error:", "Respuesta es nula");
                        EMPTY_RESPONSE=true;
                    }
                }
            } else {
                //NO INTERNET
                Log.v("Error:", "No hay conexión a Internet");
                INTERNET_OK=false;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On a count change, the list is emptied and a full DoWork starts for the same date.
            // DoWork shows the progress dialog and rebuilds the adapter.
            if(CAMBIO==true) {
                list.clear();
                adapterGames.notifyDataSetChanged();
                new DoWork().execute(FECHA_CAL);
                ASYNC_RUNNING=false;
            } else {

                if (INTERNET_OK && !EMPTY_RESPONSE) {
                    emptyView.setVisibility(View.GONE);
                    swipeView.setVisibility(View.VISIBLE);
                    TextView tope = rootLayout.findViewById(R.id.titulo_tope);
                    if (DIA != null || !DIA.equals("")) {
                        // Any failure while formatting DIA is caught, and the header then keeps
                        // its earlier text.
                        try {
                            String localizedDate = parseDateLocal(DIA);
                            String dateWithoutDots =localizedDate.replace(".", "");
                            String headerDate = dateWithoutDots.toUpperCase(Locale.ROOT);
                            // CABECERA still holds the value from the last full load, because
                            // polls do not read cabecera.
                            if (CABECERA.isEmpty() == false && CABECERA.length() > 1) {
                                tope.setText(CABECERA);
                            } else {
                                tope.setText(headerDate);
                            }
                        } catch (Exception e) { }
                    }
                    // The league name follows each poll, since ligaName is read on every response.
                    TextView liga = rootLayout.findViewById(R.id.liga_tope);
                    liga.setText(LIGA_NAME);
                    // The new adapter wraps this poll's rows, which become the shown list. A poll
                    // that started while the list was empty replaced nothing and keeps the list.
                    if (!rows.isEmpty()) {
                        list = rows;
                    }
                    adapterGames = new AdapterGames(list, getContext());

                    Parcelable recyclerViewState;
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                    adapterGames.notifyDataSetChanged();
                    recyclerView.setAdapter(adapterGames);
                } else {
                    // After a connection failure only the list is hidden. The animations and the
                    // retry button keep the visibility the last load gave them.
                    if (INTERNET_OK) {
                        lottieInternetView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        lottieEmptyView.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                    }
                    swipeView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Cleared after every poll that does not hand over to DoWork.
                ASYNC_RUNNING=false;
            }
        }}
}
