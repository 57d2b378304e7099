package com.fennoro.pbdom;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennoro.pbdom.josemarq.JsonGamesFragment;
import com.fennoro.pbdom.josemarq.JsonGroupsFragment;
import com.fennoro.pbdom.josemarq.JsonHrsFragment;
import com.fennoro.pbdom.josemarq.JsonMultiGamesFragment;
import com.fennoro.pbdom.josemarq.definedCalendar.JsonDefinedCalender;
import com.fennoro.pbdom.josemarq.hrads.JsonHrAdsFragment;
import com.fennoro.pbdom.josemarq.noticiasJson.JsonFragmentNoticiasAds;
import com.fennoro.pbdom.util.Log;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Start of the app: a drawer with one entry per section (R.array.sections); picking one shows its
 * fragment in fragment_container. The bottom banner is AdMob, or Facebook when the pref
 * use_facebook is set.
 */
public class MainActivity extends AppCompatActivity {

    /** Bundle keys: a String[] (url, values), the fragment Class and the provider name. */
    public static final String FRAGMENT_DATA = "transaction_data";
    public static final String FRAGMENT_CLASS = "transaction_target";
    public static final String FRAGMENT_PROVIDER = "transaction_provider";

    public static String PACKAGE_NAME;
    /** Default size name of the ads between list rows. */
    public static String ADMOB_INTERLINE_ADSIZE = "ADAPTATIVE";
    public static String VERSION2;
    public static String TOKEN;

    /** The screens, in the order of R.array.sections. */
    private static final Class<?>[] SECTION_FRAGMENTS = {
            JsonGamesFragment.class,
            JsonMultiGamesFragment.class,
            JsonDefinedCalender.class,
            JsonGroupsFragment.class,
            JsonHrsFragment.class,
            JsonHrAdsFragment.class,
            JsonFragmentNoticiasAds.class
    };
    /** Path of each screen on the feed server, relative to the base URL. */
    private static final String[] SECTION_PATHS = {
            "juegos.php?liga=lidom",
            "multijuegos.php?ligas=all",
            "calendario.php?liga=lidom",
            "grupos.php?liga=wbc",
            "jonrones.php?liga=mlb",
            "jonrones.php?liga=mlb&ads=1",
            "noticias.php?liga=lidom"
    };
    /** FRAGMENT_DATA[1] of each screen, appended by the screens to the game page URLs. */
    private static final String[] SECTION_VALUES = {
            "&liga=lidom",
            "&liga=multi",
            "&liga=lidom",
            "",
            "",
            "",
            ""
    };

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private String[] sections;

    /** The AdMob bottom banner, when made (null with use_facebook). */
    private AdView adMobBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PACKAGE_NAME = getPackageName();
        try {
            VERSION2 = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MainActivity", "No version name: " + e.getMessage());
        }

        setContentView(R.layout.activity_main);

        sections = getResources().getStringArray(R.array.sections);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, sections));
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSection(position);
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (savedInstanceState == null) {
            selectSection(0);
        }

        loadBanner();
    }

    /**
     * Shows section position: its fragment with {FRAGMENT_DATA: {base url + path, values}}.
     */
    private void selectSection(int position) {
        Fragment fragment;
        try {
            fragment = (Fragment) SECTION_FRAGMENTS[position].getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("MainActivity", "Can't create section " + position + ": " + e);
            return;
        }
        Bundle args = new Bundle();
        args.putStringArray(FRAGMENT_DATA, new String[]{getServerUrl() + SECTION_PATHS[position], SECTION_VALUES[position]});
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        // Run the replace now: some screens set the title back to app_name in onDestroy, and that
        // must come before the new section's title.
        getSupportFragmentManager().executePendingTransactions();

        drawerList.setItemChecked(position, true);
        setTitle(sections[position]);
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Base URL of the feed server: pref serverUrl, else R.string.server_url. Always ends with '/'.
     */
    private String getServerUrl() {
        SharedPreferences preferencia = getSharedPreferences("com.fennoro.pbdom", MODE_PRIVATE);
        String url = preferencia.getString("serverUrl", getString(R.string.server_url));
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    /**
     * Bottom banner: Facebook into banner_container when use_facebook is set, else AdMob into
     * adMobView (Utilidades skips it once purchased).
     */
    private void loadBanner() {
        SharedPreferences preferencia = getSharedPreferences("com.fennoro.pbdom", MODE_PRIVATE);
        if (preferencia.getBoolean("use_facebook", false)) {
            com.facebook.ads.AdView facebookBanner = new com.facebook.ads.AdView(this,
                    getString(R.string.admob_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            Utilidades.loadFacebookAds(this, (LinearLayout) findViewById(R.id.banner_container), facebookBanner);
        } else {
            adMobBanner = new AdView(this);
            Utilidades.admobLoaderDynamic(this, findViewById(R.id.adMobView),
                    getString(R.string.admob_banner_id), AdSize.BANNER, adMobBanner);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        super.onDestroy();
    }
}
