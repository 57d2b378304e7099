package com.fennoro.pbdom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fennoro.pbdom.util.Log;

/**
 * Hosts one screen outside the drawer: the fragment class named by the FRAGMENT_CLASS extra,
 * given the FRAGMENT_DATA extra as its arguments, under the "title" extra. The back arrow closes
 * it. The other extras the callers put (FRAGMENT_PROVIDER, hide_navigation, back, BANNER_CONFIG)
 * are not read.
 */
public class HolderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        // After a restore the fragment managers bring the fragment back themselves.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    @SuppressWarnings("deprecation")
    private void showFragment() {
        Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra(MainActivity.FRAGMENT_CLASS);
        if (fragmentClass == null) {
            Log.e("HolderActivity", "No fragment class in the intent");
            finish();
            return;
        }

        Object fragment;
        try {
            fragment = fragmentClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("HolderActivity", "Can't create " + fragmentClass.getName() + ": " + e);
            finish();
            return;
        }

        Bundle args = new Bundle();
        args.putStringArray(MainActivity.FRAGMENT_DATA, getIntent().getStringArrayExtra(MainActivity.FRAGMENT_DATA));

        // SettingsAlertsFragment es un fragment del framework (PreferenceFragment), los demas de androidx.
        if (fragment instanceof android.app.Fragment) {
            android.app.Fragment frameworkFragment = (android.app.Fragment) fragment;
            frameworkFragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, frameworkFragment)
                    .commit();
        } else {
            androidx.fragment.app.Fragment supportFragment = (androidx.fragment.app.Fragment) fragment;
            supportFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, supportFragment)
                    .commit();
        }
    }

    /**
     * Inflates wizard and settings. Runs before the fragments' onCreateOptionsMenu, which may hide
     * them (SettingsAlertsFragment does).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_holder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens fragment in a HolderActivity with no data (an empty FRAGMENT_DATA).
     */
    public static void startActivity(Context context, Class<?> fragment) {
        Intent intent = new Intent(context, HolderActivity.class);
        intent.putExtra(MainActivity.FRAGMENT_CLASS, fragment);
        intent.putExtra(MainActivity.FRAGMENT_DATA, new String[]{});
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
