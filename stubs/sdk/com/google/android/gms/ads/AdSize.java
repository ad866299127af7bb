// Stand-in for the AdMob SDK (com.google.android.gms.ads): the ad service is not rebuilt here.
package com.google.android.gms.ads;

/**
 * A banner's size in dp.
 */
public class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
