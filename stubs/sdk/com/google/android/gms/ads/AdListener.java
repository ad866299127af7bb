// Stand-in for the AdMob SDK (com.google.android.gms.ads): the ad service is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Receives an ad's load and close events; every method does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
