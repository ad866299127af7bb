/*
 * Coordinates two ad networks, AdMob and Facebook, for banners and interstitials. It starts with
 * the network chosen by AppConfig.preferAdmob and falls back to the other when that one fails. The
 * constructor wraps each network in an anonymous subclass whose failure hooks call back into this
 * class: a failed interstitial advances adIndex and may reload, and a failed banner is replaced by
 * the other network's banner in the stored adContainer. loadNextFullAd allows only one
 * interstitial to be loading or loaded at a time across both networks. showFullAd shows from the
 * network at adIndex once AdConfig.eventCount reaches AdConfig.eventThreshold, and showBanner must
 * run first for any banner fallback, since it sets adContainer.
 */
package com.evralin.mpce.maps;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {
    Activity activity;
    FacebookAds facebookAds;
    AdMobManager admobAds;
    ViewGroup adContainer;
    /**
     * Selects the interstitial network: 1 means Facebook and any other value means AdMob, as read
     * by loadNextFullAd and showFullAd; advanceAdIndex keeps it at 0 or 1.
     */
    int adIndex = 0;

    public AdManager(Activity activity) {
        this.activity = activity;

        adIndex = AppConfig.preferAdmob ? 0 : 1;
        facebookAds = new FacebookAds(activity) {
            @Override
            public void onFullAdFailed() {
                facebookAds.log("OnFullAdError", true);
                // Reloads only when the preferred network failed, so one failure chain tries each
                // network once: with Facebook preferred, a Facebook failure moves adIndex to 0 and
                // loads AdMob, but a later AdMob failure moves it back to 1 without loading.
                advanceAdIndex();
                if (!AppConfig.preferAdmob)
                    loadNextFullAd();
            }

            @Override
            public void onFullAdLoaded() {
                facebookAds.log("OnFullAdSuccess");
            }

            @Override
            public void onBannerFailed() {
                facebookAds.log("OnBannerError", true);
                if (!AppConfig.preferAdmob) {
                    facebookAds.log("Show admob banner", true);
                    facebookAds.removeBanner();
                    // Reuses the failed banner's type so the replacement keeps the same size.
                    admobAds.showBanner(adContainer, facebookAds.bannerType);
                }
            }
        };

        admobAds = new AdMobManager(activity) {
            @Override
            public void onFullAdFailed() {
                admobAds.log("OnFullAdError", true);
                advanceAdIndex();
                if (AppConfig.preferAdmob)
                    loadNextFullAd();
            }

            @Override
            public void onFullAdLoaded() {
                admobAds.log("OnFullAdSuccess");
            }

            @Override
            public void onBannerFailed() {
                admobAds.log("OnBannerError");
                if (AppConfig.preferAdmob) {
                    admobAds.log("Show admob banner", true);
                    admobAds.removeBanner();
                    facebookAds.showBanner(adContainer, admobAds.bannerType);
                }
            }
        };
    }

    public void loadNextFullAd() {
        if (AppConfig.fullAdsEnabled) {
            // A load in flight or an unshown ad on either network cancels the request, so a second
            // load never overlaps the first.
            if (facebookAds.fullAdLoading) {
                facebookAds.log(" still loading => Cancel loading");
                return;
            } else if (admobAds.fullAdLoading) {
                admobAds.log(" still loading => Cancel loading");
                return;
            } else if (facebookAds.isFullAdLoaded()) {
                facebookAds.log(" already loaded => Cancel loading");
                return;
            } else if (admobAds.isFullAdLoaded()) {
                admobAds.log(" already loaded => Cancel loading");
                return;
            }
            try {
                if (adIndex == 1) {
                    facebookAds.log("Load full Facebook");
                    facebookAds.loadFullAd();
                } else {
                    admobAds.log("Load full Admob");
                    admobAds.loadFullAd();
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    public void showBanner(final ViewGroup layout, final int type) {
        if (layout != null) {
            adContainer = layout;
            if (AppConfig.preferAdmob) {
                admobAds.showBanner(adContainer, type);
            } else {
                facebookAds.showBanner(adContainer, type);
            }
        }
    }

    public void showFullAd() {
        if (AppConfig.fullAdsEnabled && AdConfig.eventCount >= AdConfig.eventThreshold) {
            // The count is checked here and again inside the runnable, which runs on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if ((adIndex == 1 ? facebookAds.showFullAd() : admobAds.showFullAd())) {
                            AdConfig.eventCount = 0;
                        } else {
                            // When the show fails and the count is more than five past the
                            // threshold, the count is reset and a new ad is requested: with
                            // threshold 3, a count of 9 resets to 3 and loads, while 8 just waits
                            // for the next call.
                            if (AdConfig.eventCount > (AdConfig.eventThreshold + 5)) {
                                AdConfig.eventCount = AdConfig.eventThreshold;
                                loadNextFullAd();
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                }
            });
        }
    }

    public void advanceAdIndex() {
        adIndex++;
        if (adIndex >= 2) {
            adIndex = 0;
        }
        AppUtils.logMessage("resetFullAdIndex: " + adIndex, true);
    }

    public void destroyAds() {
        admobAds.onDestroy();
        facebookAds.onDestroy();
    }
}
