package com.fennoro.pbdom;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (scripts/start.sh): opens MainActivity in Robolectric as a user opens the app, picks
 * the section -Dstart.section from the drawer, waits for its list, writes a picture of the window
 * to target/start-SECTION.png and prints the rows the list shows. The feed server's base URL is
 * -Dstart.server. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("start.server", "http://127.0.0.1:8080/");
        String section = System.getProperty("start.section", "Juegos");
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.fennoro.pbdom", 0).edit().putString("serverUrl", server).commit();
        // Android creates the providers the manifest names when the app starts; Robolectric doesn't.
        Robolectric.setupContentProvider(PicassoProvider.class);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        int position = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (section.equalsIgnoreCase(String.valueOf(drawer.getAdapter().getItem(i)))) position = i;
        }
        if (position < 0) throw new IllegalArgumentException("No section " + section);
        drawer.performItemClick(null, position, position);

        RecyclerView list = null;
        for (int waited = 0; waited < 15000 && (list == null || list.getChildCount() == 0); waited += 200) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(activity.getWindow().getDecorView());
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File picture = new File("target/start-" + section.replace(' ', '_') + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Section " + section + " from " + server + ", picture " + picture);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            System.out.println("  row " + i + ": " + String.join(" | ", texts));
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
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
}
