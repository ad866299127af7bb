// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the ad service is not rebuilt here.
package com.facebook.ads;

/**
 * A banner's height in dp; banners take the full width.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
