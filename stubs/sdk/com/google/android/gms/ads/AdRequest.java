// Stand-in for the AdMob SDK (com.google.android.gms.ads): the ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * One ad request. Whether the stand-in network fills requests is the static setting fill: true
 * unless a test sets it.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static boolean fill = true;

    /**
     * Answers later on the main looper, never inside the load call: onAdLoaded when the network
     * fills, else onAdFailedToLoad with ERROR_CODE_NO_FILL. An ad with no listener hears nothing.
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
                    ad.listener().onAdLoaded();
                } else {
                    ad.listener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    interface Loadable {
        AdListener listener();

        /** Called before the listener hears of a filled load. */
        default void filled() {
        }
    }

    public static class Builder {
        /**
         * The id is ignored in this stub, unlike AdMob, where requests from that device get test
         * ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
