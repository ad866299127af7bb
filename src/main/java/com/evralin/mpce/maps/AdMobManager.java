/*
 * Wraps the Google Mobile Ads banner and interstitial views behind the callbacks declared in
 * BaseAds. The constructor builds one interstitial only when an interstitial id is configured. Its
 * listener clears fullAdLoading on load or failure before forwarding to onFullAdLoaded or
 * onFullAdFailed, so loadFullAd can send a new request. Closing an interstitial calls
 * onFullAdClosed, which requests the next one right away. showBanner creates a fresh AdView on
 * each call and keeps only the latest one in bannerView, and removeBanner and onDestroy act on
 * that one.
 */
package com.evralin.mpce.maps;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AdMobManager extends BaseAds {
    /**
     * The most recent banner from showBanner; it is null until the first call and again after
     * removeBanner.
     */
    AdView bannerView;
    /**
     * Stays null when AdConfig.adIds.interstitialId is null. Every interstitial method then logs
     * an error or returns false instead of using it.
     */
    InterstitialAd interstitialAd;

    public AdMobManager(Activity activity) {
        super(activity, "## ADMOB");

        bannerView = null;
        if (AdConfig.adIds.interstitialId != null) {
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.setAdUnitId(AdConfig.adIds.interstitialId);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    onFullAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Clearing the flag here and in onAdLoaded is the only thing that releases
                    // loadFullAd's guard against duplicate requests.
                    fullAdLoading = false;
                    log("Full Error Code " + errorCode);
                    onFullAdFailed();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    fullAdLoading = false;
                    onFullAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            });
        }
    }

    /**
     * Detaches the tracked banner from the container it was added to in showBanner, destroys it
     * and clears the field, so a second call only logs an error.
     */
    public void removeBanner() {
        log("RemoveBanner");
        if (bannerView == null) {
            log("RemoveBanner error", true);
        } else {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * bannerType 1 selects a medium rectangle with rectangleId, and any other value keeps the
     * large banner with bannerId. The new view is centered in container at wrap-content size, and
     * an earlier bannerView is not removed first.
     */
    public void showBanner(ViewGroup container, int bannerType) {
        log("ShowBanner");

        String adUnitID = AdConfig.adIds.bannerId;
        AdSize adSize = AdSize.LARGE_BANNER; // Default
        if (bannerType == 1) {
            adSize = AdSize.MEDIUM_RECTANGLE;
            adUnitID = AdConfig.adIds.rectangleId;
        }

        this.bannerType = bannerType;
        this.bannerContainer = container;

        this.bannerView = new AdView(activity.getApplicationContext());


        bannerView.setAdUnitId(adUnitID);
        bannerView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdConfig.testDeviceId).build();
        bannerView.loadAd(adRequest);
        // The listener is attached after loadAd on the line above. Load results go to
        // onBannerFailed or onBannerLoaded.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                log("Banner Error Code " + errorCode);
                onBannerFailed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onBannerLoaded();
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.addView(bannerView, layoutParams);
    }

    public void onFullAdClosed() {
        log("OnFullAdClose=>Load Ad");
        loadFullAd();
    }

    public boolean isFullAdLoaded() {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isLoaded();
    }

    /**
     * Starts at most one interstitial request at a time. fullAdLoading is set here and cleared
     * only by the listener's load or failure callbacks, so a call made while loading just logs and
     * returns.
     */
    public void loadFullAd() {
        if (interstitialAd == null) {
            log("adLoadFullAd error", true);
        } else {
            if (fullAdLoading) {
                log("Ad is loading => cancel load", true);
                return;
            }
            fullAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdConfig.testDeviceId).build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the interstitial only when it has finished loading, and returns whether it did; a
     * missing interstitial also gives false.
     */
    public boolean showFullAd() {
        boolean result = false;
        if (interstitialAd == null) {
            log("adShowFullAd error", true);
        } else {
            log("adShowFullAd Admob");
            result = isFullAdLoaded();
            if (result) {
                interstitialAd.show();
            }

            log("adShowFullAd Result: " + result);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        if (loggingEnabled) {
            log("adDestroy");
        }


        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
