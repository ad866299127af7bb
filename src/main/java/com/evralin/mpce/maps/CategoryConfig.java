/*
 * Holds one mutable static path prefix for category list requests.
 */
package com.evralin.mpce.maps;

/**
 * Path under AdConfig.serverUrl of the category lists; the category index is appended to it.
 */
public class CategoryConfig {
    public static String categoryPath = "category/";
}
