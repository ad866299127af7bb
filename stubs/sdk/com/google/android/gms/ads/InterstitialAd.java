// Stand-in for the AdMob SDK (com.google.android.gms.ads): the ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. show() counts it as shown and closes it later on the main looper.
 */
public class InterstitialAd implements AdRequest.Loadable {
    AdListener listener;
    String adUnitId;
    boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(this);
    }

    @Override
    public AdListener listener() {
        return listener;
    }

    @Override
    public void filled() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                    // The close here comes straight after the open, with nothing on screen. In
                    // AdMob it comes only when the user dismisses the ad.
                    listener.onAdClosed();
                }
            }
        });
    }
}
