/*
 * Holds the state and logging that the ad managers share, and declares the load and failure
 * callbacks that subclasses must handle.
 */
package com.evralin.mpce.maps;

import android.app.Activity;
import android.view.ViewGroup;

public abstract  class BaseAds {
    public boolean loggingEnabled = true;
    String logTag;
    public boolean fullAdLoading;
    ViewGroup bannerContainer;
    Activity activity;
    int bannerType; // 0 large banner, 1 medium rectangle

    public BaseAds(Activity activity, String tag) {
        this.loggingEnabled = true;
        this.logTag = tag;
        this.activity = activity;
        log("Init");

    }
    public abstract void onBannerFailed();

    public abstract void onFullAdFailed();

    public abstract void onFullAdLoaded();

    public void onBannerLoaded(){
        log("OnBannerSuccess");
    }

    public void log(String msg) {
        log(msg, false);
    }

    /**
     * Messages go out through AppUtils.logMessage with the constructor's tag as a prefix, and are
     * dropped while loggingEnabled is false.
     */
    public void log(String msg, boolean isError) {
        if (loggingEnabled) {
            AppUtils.logMessage(logTag + ": " + msg,isError);
        }
    }

    public void onDestroy() {
        log("Destroy");
    }
}
