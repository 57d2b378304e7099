/*
 * Stand-in for Facebook Audience Network's AdView. The real SDK needs Facebook's ad servers on a
 * device and is not served to this build. This view is as wide as its parent and as high as its
 * AdSize, draws a plain grey-blue box with the word "Ad" in the middle, and "loads" at once:
 * loadAd reports onAdLoaded(this) to the config's listener before returning.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import standin.AdPlaceholder;

public class AdView extends View implements Ad {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** Always succeeds: the config's listener, if any, hears onAdLoaded(this). */
    public void loadAd(LoadConfig config) {
        invalidate();
        if (config != null && config.listener != null) {
            config.listener.onAdLoaded(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = adSize == null ? 0
                : Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AdPlaceholder.draw(this, canvas);
    }

    /** What loadAd is given: the listener to report to. */
    public static final class LoadConfig {
        private final AdListener listener;

        private LoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class LoadConfigBuilder {
        private AdListener listener;

        private LoadConfigBuilder() {
        }

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
