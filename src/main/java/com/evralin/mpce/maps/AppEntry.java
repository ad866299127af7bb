/*
 * Holds one promoted app's title, link, description and icon URL, built as AdConfig.serverUrl plus
 * "icon/" plus the icon name.
 */
package com.evralin.mpce.maps;

public class AppEntry {
    public String iconUrl,link,title,description;
    public AppEntry(String title,String icon,String link,String description)
    {
        this.title = title;
        this.iconUrl = AdConfig.serverUrl+"icon/"+icon;
        this.link = link;
        this.description = description;
    }
}
