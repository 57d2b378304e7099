/*
 * Stand-in for Google Mobile Ads (AdMob) AdSize. The real SDK needs Google Play services and
 * Google's ad servers on a device and is not served to this build. This keeps only the sizes
 * and factory methods the app calls. Widths and heights are in dp; FULL_WIDTH (-1) means
 * "as wide as the parent".
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** Width value meaning "fill the parent's width". */
    public static final int FULL_WIDTH = -1;

    /** Height this stand-in gives every adaptive size, in dp. */
    private static final int ADAPTIVE_HEIGHT = 50;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Anchored adaptive banner: the given width in dp, a fixed 50 dp height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, ADAPTIVE_HEIGHT);
    }

    /** Inline adaptive banner: the given width in dp, a fixed 50 dp height. */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, ADAPTIVE_HEIGHT);
    }

    /** Inline adaptive banner: the given width in dp, 50 dp high unless maxHeight is lower. */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, Math.min(ADAPTIVE_HEIGHT, maxHeight));
    }

    /** Width in dp, or FULL_WIDTH. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
