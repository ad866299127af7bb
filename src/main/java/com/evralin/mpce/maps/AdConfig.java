/*
 * Shared mutable static ad settings that every screen reads and writes directly: server addresses,
 * one network's unit ids and the event counter that decides when a full-screen ad is due.
 */
package com.evralin.mpce.maps;

/**
 * Content server addresses, ad unit ids and the full-screen ad counter shared by the whole app.
 */
public class AdConfig {
    /**
     * The content server: by default the stand-in in stubs/server, on this machine's port 8765.
     */
    public static String serverUrl = "http://localhost:8765/";
    /**
     * Copies serverUrl's value once, when the class loads; assigning serverUrl later leaves
     * baseUrl unchanged, so both must be set together.
     */
    public static String baseUrl = serverUrl;

    public static AdIds adIds = new AdIds("admob-interstitial", "admob-banner", "admob-rectangle");
    public static String testDeviceId = "";

    /**
     * Events counted toward the next full-screen ad; AdManager shows one once this reaches
     * eventThreshold.
     */
    public static int eventCount = 0;
    public static int eventThreshold = 10;

    public static class AdIds {
        public String interstitialId, bannerId, rectangleId;

        public AdIds(String interstitialId, String bannerId, String rectangleId) {
            this.interstitialId = interstitialId;
            this.bannerId = bannerId;
            this.rectangleId = rectangleId;
        }
    }
}
