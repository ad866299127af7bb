/*
 * Wraps the Facebook Audience Network banner and interstitial for one activity, reporting results
 * through BaseAds hooks such as onFullAdFailed and onBannerFailed, which AdManager overrides.
 * loadFullAd sets the fullAdLoading flag, and the interstitial listener clears it before any hook
 * runs, so a hook may start another load at once. A dismissed interstitial triggers loading the
 * next one. After onDestroy the interstitial is null, and later loads or shows return early.
 */
package com.evralin.mpce.maps;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public abstract class FacebookAds extends BaseAds {

    AdView bannerAd = null;
    InterstitialAd fullAd;

    public FacebookAds(Activity activity) {
        super(activity, "## FACEBOOK");

        // Registers the configured test device hash with the SDK before any ad is created, so that
        // device receives test ads.
        AdSettings.addTestDevice(AppConfig.testDeviceHash);

        //Init Interstitial
        if (AppConfig.facebookIds.interstitialId != null) {
            fullAd = new InterstitialAd(activity.getApplicationContext(), AppConfig.facebookIds.interstitialId);
            fullAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    log("Full Error Message " + adError.getErrorMessage());
                    // Cleared before the hook, because AdManager's hook calls loadNextFullAd,
                    // which would otherwise see a load still in flight and cancel.
                    fullAdLoading = false;
                    onFullAdFailed();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    fullAdLoading = false;
                    onFullAdLoaded();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    onFullAdClosed();
                }
            });
        }
    }

    public void removeBanner() {
        log("RemoveBanner");
        if (bannerAd == null) {
            log("RemoveBanner error", true);
        } else {
            // Assumes bannerContainer is the layout that showBanner added this banner to.
            bannerContainer.removeView(bannerAd);
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    public void showBanner(ViewGroup layout, int type) {
        log("ShowBanner");
        // Stored so AdManager can show the other network's banner with the same type after a
        // failure.
        bannerType = type;
        bannerContainer = layout;
        String adID = AppConfig.facebookIds.bannerId;
        //Banner
        AdSize adSize = AdSize.BANNER_HEIGHT_90;
        // Type 1 selects the 250-high rectangle and its own placement id; any other type keeps the
        // 90-high banner and its id.
        if (type == 1) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
            adID = AppConfig.facebookIds.rectangleId;
        }
        bannerAd = new AdView(activity.getApplicationContext(), adID, adSize);
        bannerAd.loadAd();
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                log("Banner Error Message " + adError.getErrorMessage());
                onBannerFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onBannerLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(bannerAd, adParams);
    }

    @Override
    public void onBannerFailed() {
        log("OnBannerError", true);
    }

    public void onFullAdClosed() {
        log("OnFullAdClose=>Load Ad");
        // Preloads the next interstitial as soon as one is dismissed.
        loadFullAd();
    }

    public boolean isFullAdLoaded() {
        if (fullAd != null && fullAd.isAdLoaded())
            return true;
        else
            return false;
    }

    public void loadFullAd() {
        if (fullAd == null) {
            log(" adLoadFullAd error", true);
            return;
        }
        if (fullAdLoading) {
            log("Ad is loading => cancel load", true);
            return;
        }
        // Set before loadAd so a second call during the load returns early; the listener clears
        // it.
        fullAdLoading = true;
        fullAd.loadAd();
    }

    public boolean showFullAd() {
        boolean res = false;
        if (fullAd == null) {
            log("adShowFullAd error", true);
            return false;
        } else {
            log("adShowFullAd Admob");
            // show is only attempted when the ad is loaded, so res is false for a missing or
            // still-loading ad.
            res = isFullAdLoaded();
            if (res) {
                res = fullAd.show();
            }
            log("adShowFullAd Result: " + res);
        }
        return res;
    }

    @Override
    public void onDestroy() {
        log("adDestroy");
        if (bannerAd != null)
            bannerAd.destroy();
        if (fullAd != null)
            fullAd.destroy();
        fullAd = null;
    }
}
