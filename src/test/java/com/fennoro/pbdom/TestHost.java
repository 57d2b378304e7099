package com.fennoro.pbdom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennoro.pbdom.providers.web.WebviewFragment;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;

/**
 * Runs the app as a user opens it: the feed server stand-in, MainActivity and a section picked
 * from its drawer. Used by the tests and by the start (AppStart).
 */
public final class TestHost {

    private static FeedServer server;

    private TestHost() {
    }

    /** The feed server stand-in, started once on a free port of this machine. */
    public static synchronized FeedServer server() throws Exception {
        if (server == null) {
            server = new FeedServer(0, Paths.get("stubs/feedserver/data"));
            server.start();
        }
        return server;
    }

    /** A stand-in server whose data folder holds file alone, with json in it. */
    public static FeedServer serving(String file, String json) throws Exception {
        Path data = Files.createTempDirectory("feed");
        Files.write(data.resolve(file), json.getBytes(StandardCharsets.UTF_8));
        FeedServer server = new FeedServer(0, data);
        server.start();
        return server;
    }

    /** A port of this machine that nothing listens on: the server is down. */
    public static int closedPort() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return free.getLocalPort();
        }
    }

    /** Points the app at baseUrl and does what Android does at app start and Robolectric doesn't. */
    public static Context prepare(String baseUrl) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.fennoro.pbdom", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", baseUrl).commit();
        // Android creates the providers the manifest names when the app starts; Robolectric doesn't.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return context;
    }

    /** Starts MainActivity against the stand-in server and picks section from the drawer. */
    public static MainActivity open(String section) throws Exception {
        return open(server().baseUrl(), section);
    }

    public static MainActivity open(String baseUrl, String section) {
        prepare(baseUrl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (section.equalsIgnoreCase(String.valueOf(drawer.getAdapter().getItem(i)))) {
                drawer.performItemClick(null, i, i);
                return activity;
            }
        }
        throw new IllegalArgumentException("No section " + section);
    }

    /** Runs the main looper, waiting up to 15 s of real time for the background loads, until done. */
    public static boolean waitFor(BooleanSupplier done) {
        for (int waited = 0; waited < 15000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The list the window shows, or null. */
    public static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the shown list to have rows, and returns it. */
    public static RecyclerView rows(android.app.Activity activity) {
        View window = activity.getWindow().getDecorView();
        waitFor(() -> shownList(window) != null && shownList(window).getChildCount() > 0);
        return shownList(window);
    }

    /** What a pull on the screen's SwipeRefreshLayout starts (Robolectric has no drag gesture). */
    public static void pullToRefresh(android.app.Activity activity) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(
                activity.findViewById(R.id.swipeContainer))).onRefresh();
    }

    /** The visible texts of a view and its children, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Checks intent opens the page in HolderActivity's WebviewFragment under title; its URL. */
    public static String opensPage(Intent intent, String title) {
        assertEquals(HolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WebviewFragment.class, intent.getSerializableExtra(MainActivity.FRAGMENT_CLASS));
        String url = intent.getStringArrayExtra(MainActivity.FRAGMENT_DATA)[0];
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, intent).setup().get();
        assertEquals(title, holder.getTitle());
        WebView page = (WebView) holder.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        return url;
    }
}
