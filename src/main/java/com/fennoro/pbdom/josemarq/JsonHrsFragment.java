/*
 * Loads a JSON list of home-run rows from a URL and shows them in a RecyclerView with dividers, or
 * shows an empty or no-connection view instead. The URL is the first entry of the string array
 * stored in the fragment arguments under MainActivity.FRAGMENT_DATA. onViewCreated starts a DoWork
 * task and attaches a single AdapterHrs over list, which stays bound for the fragment's life.
 * Swipe and retry clear list and start another task. DoWork parses the "hrs" rows into newlist in
 * the background, and onPostExecute moves them into list, notifies the adapter and uses the
 * INTERNET_OK and EMPTY_RESPONSE flags to choose which view to show.
 */
package com.fennoro.pbdom.josemarq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.SettingsAlertsFragment;
import com.fennoro.pbdom.Utilidades;
import com.fennoro.pbdom.util.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHrsFragment extends Fragment {

    /**
     * Replaced by every DoWork in onPreExecute and dismissed from the field in onPostExecute.
     */
    private ProgressDialog dialog;
    AdapterHrs adapterHrs;
    RecyclerView recyclerView;
    /**
     * Cleared in the background when offline or when the download returns null; swipe and retry
     * set it back to true before loading again.
     */
    Boolean INTERNET_OK = true;
    public static String VALUES = "";
    /**
     * Backing list of the one AdapterHrs created in onViewCreated; it is only changed on the main
     * thread.
     */
    ArrayList<ModelRecyclerHrs> list;
    /**
     * Background buffer that doInBackground fills and onPostExecute empties into list.
     */
    ArrayList<ModelRecyclerHrs> newlist;
    int TOTAL_ITEMS = 0;
    LinearLayout emptyView;
    boolean CAMBIO = false;
    private CoordinatorLayout ll;
    private SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout swipeView;
    Handler handler = new Handler();
    private int DELAY = 7000;
    Runnable runnable;
    LottieAnimationView lottieEmptyView, lottieInternetView;
    private Activity mAct;
    private View emptyText;
    /**
     * EMPTY_RESPONSE becomes true when "total" is 0 or parsing throws; swipe resets it but retry
     * does not.
     */
    private Boolean REFRESH = true, EMPTY_RESPONSE = false;

    private String TITULO_VENTANA = null;
    private Boolean ASYNC_RUNNING = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a CoordinatorLayout for this cast. The view is kept in ll
        // because DoWork reads its context and the Snackbar anchors to it.
        ll = (CoordinatorLayout) inflater.inflate(R.layout.list_hrs, container, false);
        return ll;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = ll.findViewById(R.id.recycle_view);
        emptyView =  ll.findViewById(R.id.empty_view);
        swipeView = ll.findViewById(R.id.swipeContainer);
        lottieEmptyView = ll.findViewById(R.id.lottie_pic_empty);
        lottieInternetView = ll.findViewById(R.id.lottie_no_internet);
        emptyText =  ll.findViewById(R.id.empty_view_text);
        list = new ArrayList<ModelRecyclerHrs>();
        newlist = new ArrayList<ModelRecyclerHrs>();
        // The load starts before the adapter below is attached. Its rows are read into newlist and
        // moved on the main thread into the list instance that adapterHrs holds.
        new DoWork().execute();
        // The same swipeContainer view that swipeView refers to, kept under a second field for the
        // refresh listener.
        swipeRefreshLayout = ll.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setColorSchemeResources(R.color.myAccentColor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The divider follows the vertical orientation of the initial layout manager. The
        // decoration stays on the RecyclerView when onPostExecute replaces that manager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Created once and bound to list, so later loads only need to refill list and call
        // notifyDataSetChanged.
        adapterHrs = new AdapterHrs(list, getContext());
        recyclerView.setAdapter(adapterHrs);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                INTERNET_OK = true;
                EMPTY_RESPONSE = false;
                // Clearing and notifying first removes the old rows, so the next load replaces
                // them instead of appending.
                list.clear();
                adapterHrs.notifyDataSetChanged();
                new DoWork().execute();
                // The spinner stops at once because the progress dialog shows that the load is
                // running.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        Button retryButton = ll.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only INTERNET_OK is reset here, so an earlier empty result still sends
                // onPostExecute to the empty view.
                INTERNET_OK = true;
                list.clear();
                adapterHrs.notifyDataSetChanged();
                new DoWork().execute();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Reuses the webview menu resource and leaves only the alerts item visible; selecting it
        // opens SettingsAlertsFragment inside HolderActivity.
        inflater.inflate(R.menu.webview_menu,menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        shareItem.setVisible(false);
        MenuItem alertsItem = menu.findItem(R.id.alerts);
        alertsItem.setVisible(true);

        MenuItem screenshotItem = menu.findItem(R.id.screenshot);
        screenshotItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.alerts:
                HolderActivity.startActivity(getContext(), SettingsAlertsFragment.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Puts the app name back as the activity title when the fragment is destroyed.
        getActivity().setTitle(R.string.app_name);
        super.onDestroy();
    }




    private class DoWork extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ASYNC_RUNNING = true;
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getContext().getResources().getString(R.string.wait));
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Requires arguments with a string array under FRAGMENT_DATA that has at least one
            // entry; otherwise this throws off the main thread.
            Bundle bundle = getArguments();
            String[] actualData = bundle.getStringArray(MainActivity.FRAGMENT_DATA);
            String url = actualData[0];
            Log.v("URL",String.valueOf(url));
            // The download runs before the online check. When offline, its result is ignored. The
            // view's context stays set if the user leaves meanwhile, the fragment's does not.
            String response = Utilidades.getDataFromUrlOk(url);
            // A null download is treated like being offline, so it leads to the no-connection
            // alert and not to the empty view.
            if (Helper.isOnline(ll.getContext()) && response != null){
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A missing or non-numeric "total" throws into the catch, which marks the
                    // response empty.
                    int jsonTotal = jsonObj.getInt("total");
                    // With, say, total 2 and an empty "hrs" array, nothing is added and
                    // EMPTY_RESPONSE keeps its prior value, so the list is shown with no rows.
                    if(jsonTotal != 0) {
                        JSONArray results = jsonObj.getJSONArray("hrs");
                        Log.v("JSON RESPONSE", "" + results);

                        if (results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject c = results.getJSONObject(i);
                                // optInt and optString give 0 and "" for missing keys, so
                                // incomplete entries still produce a row.
                                int gamePk = c.optInt("gamePk");
                                String name = c.optString("name");
                                String date = c.optString("date");
                                String distancia = c.optString("distancia");
                                String score = c.optString("score");
                                String inning = c.optString("inning");
                                String heb = c.optString("heb");
                                String today = c.optString("today");
                                String temporada = c.optString("temporada");
                                String avg = c.optString("avg");

                                // The values are passed in the constructor's parameter order,
                                // which differs from the order in which they are read above.
                                ModelRecyclerHrs modelRecyclerListaItem = new ModelRecyclerHrs(name, date, avg,
                                        inning, distancia, score, heb, gamePk, today, temporada);

                                // read off the main thread into newlist; onPostExecute shows it
                                newlist.add(modelRecyclerListaItem);
                            }
                            TOTAL_ITEMS = results.length();
                            EMPTY_RESPONSE = false;

                        }
                    }else{
                        EMPTY_RESPONSE = true;
                    }
                } catch (JSONException e) {
                    // Rows parsed before the failing entry remain in newlist and are still moved
                    // into list in onPostExecute.
                    Log.e("Error", "Json parsing error: " + e.getMessage());
                    if (response != null) {
                        Log.e("Error:", "Respuesta es nula");
                        EMPTY_RESPONSE = true;
                    }
                }
            }else{
                Log.v("Error:","No hay conexión a Internet");
                INTERNET_OK = false;
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before the isAdded check, so the dialog closes even when the fragment was
            // detached during the load.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On detach the method returns with newlist still filled, so those rows are added when
            // the next load completes.
            if (!isAdded()) return;
            list.addAll(newlist);
            newlist.clear();
            // Notifying after every load, including failed ones, keeps the adapter in step with
            // list, which the earlier clear() has emptied.
            adapterHrs.notifyDataSetChanged();
            if (INTERNET_OK && !EMPTY_RESPONSE) {
                emptyView.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);
                // A new vertical layout manager replaces the one set in onViewCreated; the adapter
                // and the divider decoration stay attached.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setVisibility(View.VISIBLE);
                if(TITULO_VENTANA != null)  getActivity().setTitle(TITULO_VENTANA);
            }
            else {
                // Offline shows an alert dialog and the no-connection animation and hides the text
                // and the empty animation.
                if(!INTERNET_OK)  {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getContext().getResources().getString(R.string.dialog_connection_description_new));
                    builder.setPositiveButton(getResources().getString(R.string.ok), null);
                    builder.setTitle(getResources().getString(R.string.dialog_connection_title));
                    builder.show();
                    lottieInternetView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    lottieEmptyView.setVisibility(View.GONE);
                }else{
                    // An empty result shows both the text and the empty animation, plus a Snackbar
                    // whose "Ok" action only dismisses it.
                    lottieInternetView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    lottieEmptyView.setVisibility(View.VISIBLE);
                    Snackbar.make(ll,R.string.check_another_sections, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setActionTextColor(getResources().getColor(R.color.white)).show();
                }
                // Both failure cases hide the swipe container, so swipe-to-refresh cannot be used
                // and the retry button in the empty view is the way to load again.
                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                ASYNC_RUNNING = false;

            }

        }

    }








    }
