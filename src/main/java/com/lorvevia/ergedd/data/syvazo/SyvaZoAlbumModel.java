package com.lorvevia.ergedd.data.syvazo;

/**
 * A fun-learning album in the spelling list; url is the link that opens it.
 */
public class SyvaZoAlbumModel {
    private String title;
    private String description;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
