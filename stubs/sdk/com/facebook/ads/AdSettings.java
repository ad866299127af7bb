// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the ad service is not rebuilt here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Settings of the stand-in network. fill says whether it fills requests: true unless a test sets
 * it.
 */
public class AdSettings {
    public static boolean fill = true;

    /**
     * The device hash is ignored in this stub, unlike the Audience Network SDK, where it marks
     * that device to receive test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }

    /**
     * Answers later on the main looper, never inside the load call: onAdLoaded when the network
     * fills, else onError with NO_FILL. An ad with no listener hears nothing.
     */
    static void answer(final Loadable ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad.listener() == null) {
                    return;
                }
                if (fill) {
                    ad.filled();
                    ad.listener().onAdLoaded(ad);
                } else {
                    ad.listener().onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    interface Loadable extends Ad {
        AdListener listener();

        /** Called before the listener hears of a filled load. */
        default void filled() {
        }
    }
}
