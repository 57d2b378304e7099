/*
 * Stand-in for Facebook Audience Network's AdSize. The real SDK needs Facebook's ad servers on a
 * device and is not served to this build. Banners fill the parent's width; only the height, in
 * dp, differs. Needed to construct the stand-in AdView.
 */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
