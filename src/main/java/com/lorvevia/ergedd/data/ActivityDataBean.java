package com.lorvevia.ergedd.data;

/**
 * The start-up activity popup: an image that opens a link. every_bootstrap_alert asks for it on
 * every launch, not only once per activity id.
 */
public class ActivityDataBean {
    private int id;
    private String image;
    private String link;
    private boolean every_bootstrap_alert;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean isEvery_bootstrap_alert() {
        return every_bootstrap_alert;
    }
}
