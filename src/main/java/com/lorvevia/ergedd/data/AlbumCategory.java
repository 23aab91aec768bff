package com.lorvevia.ergedd.data;

/**
 * A category tab of the old video tab, with its normal and selected icons.
 */
public class AlbumCategory {
    private int id;
    private String name;
    public String icon;
    public String active_icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
