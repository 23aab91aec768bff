package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * One banner of a home tab: an image and the link it opens.
 */
public class BannerData implements Serializable {
    private int id;
    private String image;
    private String link;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
