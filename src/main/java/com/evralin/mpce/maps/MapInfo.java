/*
 * A serializable record for one list row. The full constructor builds a map or texture entry from
 * catalog fields, and the empty constructor builds an ad slot with no content. The full
 * constructor turns relative page, download and image names into absolute URLs under
 * AdConfig.baseUrl.
 */
package com.evralin.mpce.maps;

import java.io.Serializable;
import java.util.ArrayList;

public class MapInfo implements Serializable {
    public String title, description, downloadUrl, creator, pageUrl, size;
    public boolean directDownload;
    public ArrayList<String> imageUrls = new ArrayList<String>();
    public int mapId;
    /**
     * isAdSlot marks rows that hold a banner; adInserted records that MapListAdapter has already
     * placed one there.
     */
    public boolean isAdSlot, adInserted, isTexture;

    public MapInfo() {
        isAdSlot = true;
        adInserted = false;
    }

    public MapInfo(int mapId,
                   String keywords,
                   String title,
                   String creator,
                   String downloadUrl,
                   String pageUrl,
                   String size,
                   String imageUrls,
                   boolean isTexture,
                   boolean isDirectDownload) {
        this.mapId = mapId;

        this.description = "";
        // Blank tags are skipped: keywords "a, ,b" give " | a  | b " before the fixed suffix is
        // appended.
        String[] tags = keywords.split(",");
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].trim().length() > 0)
                this.description += " | " + tags[i] + " ";
        }
        this.description += " Maps for Minecraft PE";

        this.creator = creator;
        this.title = title;
        int indexOf = title.indexOf('[');
        // Everything from the first '[' onward is cut, so "Castle [v2]" becomes "Castle ". A title
        // that starts with '[' stays whole because indexOf returns 0.
        if (indexOf > 0) {
            this.title = title.substring( 0, indexOf);
        }

        if (isTexture) {
            this.pageUrl = AdConfig.baseUrl + "textures/textures/" + this.mapId + "/" + pageUrl;
        } else {
            this.pageUrl = AdConfig.baseUrl + "Map/" + this.mapId + "/" + pageUrl;
        }


        this.size = size;

        this.imageUrls.clear();
        // Direct entries keep the raw download URL and store the image string as a single entry.
        // Other entries split images on commas, skip blanks, and prefix each name with the same
        // folder as the page URL, for example baseUrl + "Map/7/" + name.
        if (isDirectDownload) {
            this.imageUrls.add(imageUrls);
            this.downloadUrl = downloadUrl;
        } else {

            if (isTexture) {
                this.downloadUrl = AdConfig.baseUrl + "textures/textures/" + this.mapId + "/" + downloadUrl;
            } else {
                this.downloadUrl = AdConfig.baseUrl + "Map/" + this.mapId + "/" + downloadUrl;
            }

            String[] images = imageUrls.split(",");
            for (int i = 0; i < images.length; i++) {
                if (images[i].trim().length() > 0) {
                    if (isTexture) {
                        this.imageUrls.add(AdConfig.baseUrl + "textures/textures/" + this.mapId + "/" + images[i]);
                    } else {
                        this.imageUrls.add(AdConfig.baseUrl + "Map/" + this.mapId + "/" + images[i]);
                    }

                }
            }
        }

        this.directDownload = isDirectDownload;
        isAdSlot = false;
        adInserted = false;

        this.isTexture = isTexture;
    }


}
