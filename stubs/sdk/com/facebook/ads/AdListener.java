// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the ad service is not rebuilt here.
package com.facebook.ads;

/**
 * Receives an ad's load events.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
