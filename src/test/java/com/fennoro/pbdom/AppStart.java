package com.fennoro.pbdom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
        MainActivity activity = TestHost.open(server, section);
        RecyclerView list = TestHost.rows(activity);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File picture = new File("target/start-" + section.replace(' ', '_') + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Section " + section + " from " + server + ", picture " + picture);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  row " + i + ": " + String.join(" | ", TestHost.texts(list.getChildAt(i))));
        }
    }
}
