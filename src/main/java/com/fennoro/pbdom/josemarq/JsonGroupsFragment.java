/*
 * Loads a JSON list of group rows from a URL and shows them in a RecyclerView, or shows an empty
 * or no-connection view instead. The URL is the first entry of the string array stored in the
 * fragment arguments under MainActivity.FRAGMENT_DATA. onViewCreated starts a DoWork task at once,
 * and the swipe and retry handlers clear the shown list and start another one. DoWork blocks the
 * screen with a progress dialog, parses the rows into newlist in the background, and sets
 * INTERNET_OK, EMPTY_RESPONSE and TITULO_VENTANA. On the main thread it then moves newlist into
 * list and uses those flags to choose between the list and the empty view.
 */
package com.fennoro.pbdom.josemarq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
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

public class JsonGroupsFragment extends Fragment {

    /**
     * Replaced by each DoWork in onPreExecute and dismissed in onPostExecute, so it always refers
     * to the dialog of the most recently started load.
     */
    private ProgressDialog dialog;
    AdapterGrupos adapterGrupos;
    RecyclerView recyclerView;
    /**
     * Cleared in the background when the device is offline or the download returns null, and set
     * back to true by swipe and retry before the next load.
     */
    Boolean INTERNET_OK = true;
    public static String VALUES = "";
    /**
     * The rows on screen; each successful load binds a new AdapterGrupos to this same instance.
     */
    ArrayList<ModelRecyclerGrupos> list;
    /**
     * Background buffer that doInBackground fills, emptied into list by onPostExecute so the
     * adapter's data only changes on the main thread.
     */
    ArrayList<ModelRecyclerGrupos> newlist;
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
     * EMPTY_RESPONSE becomes true when "total" is 0 or parsing throws; swipe resets it, retry
     * leaves it as it was.
     */
    private Boolean REFRESH = true, EMPTY_RESPONSE = false;

    /**
     * Filled from the response's "titulo"; optString gives "" for a missing key, so after any
     * parsed response this is non-null.
     */
    private String TITULO_VENTANA = null;
    private Boolean ASYNC_RUNNING = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout root to be a CoordinatorLayout. The view is kept in ll
        // because DoWork takes its context from it.
        ll = (CoordinatorLayout) inflater.inflate(R.layout.list_grupos, container, false);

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
        list = new ArrayList<ModelRecyclerGrupos>();
        newlist = new ArrayList<ModelRecyclerGrupos>();
        swipeRefreshLayout = ll.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setColorSchemeResources(R.color.myAccentColor);

        // The first load starts before any adapter exists; onPostExecute creates one on success.
        new DoWork().execute();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                INTERNET_OK = true;
                EMPTY_RESPONSE = false;
                // Clearing and notifying first removes the old rows, so the new load's rows
                // replace them instead of being appended.
                list.clear();
                // The adapter only exists after a successful load
                if (adapterGrupos != null) adapterGrupos.notifyDataSetChanged();
                new DoWork().execute();
                // The spinner is stopped at once because the non-cancelable progress dialog
                // already shows that the load is running.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        Button retryButton = ll.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the connection flag is reset here, so a previous empty result still leads
                // onPostExecute to the empty view.
                INTERNET_OK = true;
                list.clear();
                if (adapterGrupos != null) adapterGrupos.notifyDataSetChanged();
                new DoWork().execute();
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Shares the webview menu resource and leaves only the alerts item visible.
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
                // Opens the alert settings screen inside HolderActivity; any other item falls
                // through to the default handling.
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
        // Puts back the app name, because a successful load replaces the activity title with
        // TITULO_VENTANA.
        getActivity().setTitle(R.string.app_name);
        super.onDestroy();
    }
    
    /**
     * One download, parse and display cycle; a new instance is created for every load, since an
     * AsyncTask runs once.
     */
    private class DoWork extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ASYNC_RUNNING = true;
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getContext().getResources().getString(R.string.wait));
            dialog.setCancelable(false);
            dialog.show();
            // Clears the static AdapterGrupos.GRUPO field, which all AdapterGrupos instances
            // share, before each load.
            AdapterGrupos.GRUPO = null;

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Requires arguments holding a string array under FRAGMENT_DATA with at least one
            // entry; otherwise this throws a NullPointerException or
            // ArrayIndexOutOfBoundsException off the main thread.
            Bundle bundle = getArguments();
            String[] actualData = bundle.getStringArray(MainActivity.FRAGMENT_DATA);
            String url = actualData[0];
            Log.v("URL",String.valueOf(url));

            // The download runs before the connectivity check. When offline, its result is ignored
            // and only INTERNET_OK changes. The view's context stays set if the user leaves
            // meanwhile, the fragment's does not.
            String response = Utilidades.getDataFromUrlOk(url);
                // Both conditions must hold, so a null download is reported the same way as being
                // offline and leads to the no-connection view.
                if (Helper.isOnline(ll.getContext()) && response != null){
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // getInt throws if "total" is missing or not a number, which lands in
                            // the catch and marks the response empty.
                            int jsonTotal = jsonObj.getInt("total");
                            TITULO_VENTANA = jsonObj.optString("titulo");
                            // With, for example, total 3 and an empty "results", no rows are added
                            // and EMPTY_RESPONSE keeps its previous value, so the list view is
                            // shown with no rows.
                            if(jsonTotal != 0) {
                                JSONArray results = jsonObj.getJSONArray("results");
                                Log.v("JSON RESPONSE", "" + results);

                                if (results.length() > 0) {

                                    for (int i = 0; i < results.length(); i++) {
                                        JSONObject c = results.getJSONObject(i);

                                        String pais = c.optString("pais");
                                        String equipo = c.optString("equipo");
                                        String grupo = c.optString("grupo");
                                        String bandera = c.optString("bandera");
                                        String comentario = c.optString("comentario");
                                        String link = c.optString("link");
                                        // optBoolean yields false for a missing key, so such
                                        // entries become ordinary rows instead of group headers.
                                        Boolean header = c.optBoolean("is_header_group");

                                        ModelRecyclerGrupos modelRecyclerListaItem = new ModelRecyclerGrupos(pais, equipo, grupo, comentario, bandera, link, header);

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
                            // Rows added before the failing entry stay in newlist and are still
                            // moved into list, but the empty view hides them.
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

            // The dialog is closed before the isAdded check, so it does not stay on screen when
            // the fragment was detached during the load.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A detached fragment returns here and leaves newlist filled, so its rows are added on
            // the next completed load.
            if (!isAdded()) return;
            list.addAll(newlist);
            newlist.clear();
            if (INTERNET_OK && !EMPTY_RESPONSE) {
                emptyView.setVisibility(View.GONE);
                swipeView.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is rebuilt on every success and wraps list itself, so the later
                // clear() calls from swipe and retry reach it.
                adapterGrupos = new AdapterGrupos(list, getContext());
                adapterGrupos.notifyDataSetChanged();
                recyclerView.setAdapter(adapterGrupos);
                if(TITULO_VENTANA != null)  getActivity().setTitle(TITULO_VENTANA);
            }
            else {
                // Offline shows an alert dialog and the no-connection animation, hiding the text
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
                    // The empty case does not touch emptyText, so it keeps whatever visibility an
                    // earlier offline result gave it.
                    lottieInternetView.setVisibility(View.GONE);
                    lottieEmptyView.setVisibility(View.VISIBLE);
                }
                swipeView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                ASYNC_RUNNING = false;

            }

        }

    }








    }
