/*
 * Global static switches read by the ad code; facebookIds holds the com.facebook.ads unit ids, the
 * counterpart of AdConfig.adIds.
 */
package com.evralin.mpce.maps;

/**
 * App-wide switches: logging and which ad network is tried first.
 */
public class AppConfig {
    public static boolean logEnabled = true;
    public static boolean preferAdmob = true;
    public static boolean fullAdsEnabled = true;
    public static String testDeviceHash = "";
    public static AdConfig.AdIds facebookIds = new AdConfig.AdIds("facebook-interstitial", "facebook-banner", "facebook-rectangle");
}
