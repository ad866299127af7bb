/*
 * Shares loaded content between screens through mutable static lists.
 */
package com.evralin.mpce.maps;

import java.util.ArrayList;

/**
 * maps holds the whole loaded category, loadedMaps the part of it the list shows, otherApps the
 * promoted apps loaded at start.
 */
public class MapRepository {
    public static ArrayList<MapInfo> maps = new ArrayList<MapInfo>();
    public static ArrayList<MapInfo> loadedMaps = new ArrayList<MapInfo>();
    /**
     * SplashBase replaces this list object instead of filling it, so keep no long-lived reference
     * to it; clearMaps leaves it untouched.
     */
    public static ArrayList<AppEntry> otherApps = new ArrayList<AppEntry>();

    public static void clearMaps() {
        maps.clear();
        loadedMaps.clear();
    }
}
