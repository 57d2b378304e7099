/*
 * Stand-in for Google Mobile Ads (AdMob) AdView. The real SDK needs Google Play services and
 * Google's ad servers on a device and is not served to this build. This view takes the size of
 * its AdSize, draws a plain grey-blue box with the word "Ad" in the middle, and "loads" at once:
 * loadAd reports onAdLoaded() to the listener before returning.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import standin.AdPlaceholder;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
        invalidate();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always succeeds once a size and unit id are set; without them the listener hears
     * onAdFailedToLoad. Does nothing after destroy().
     */
    public void loadAd(AdRequest adRequest) {
        if (destroyed) {
            return;
        }
        AdListener listener = adListener;
        if (adSize == null || adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(1,
                        "The ad size and ad unit ID must be set before loadAd is called.",
                        "com.google.android.gms.ads"));
            }
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width;
        if (adSize.getWidth() == AdSize.FULL_WIDTH) {
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? getResources().getDisplayMetrics().widthPixels
                    : MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = Math.round(adSize.getWidth() * density);
        }
        int height = Math.round(adSize.getHeight() * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AdPlaceholder.draw(this, canvas);
    }
}
