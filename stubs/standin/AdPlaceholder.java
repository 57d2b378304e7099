/*
 * Part of the ad stand-ins (stubs/com/google/android/gms/ads/AdView.java and
 * stubs/com/facebook/ads/AdView.java): the plain grey-blue box with the word "Ad" in the middle
 * that both draw in place of a real ad.
 */
package standin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public final class AdPlaceholder {
    private static final int FILL_COLOR = Color.rgb(0x5C, 0x6F, 0x8A);
    private static final String LABEL = "Ad";

    private AdPlaceholder() {
    }

    /** Fills view's canvas with the box and its centred label. */
    public static void draw(View view, Canvas canvas) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        canvas.drawColor(FILL_COLOR);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float density = view.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(Math.min(18 * density, h * 0.6f));
        float baseline = h / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(LABEL, w / 2f, baseline, textPaint);
    }
}
