package com.lorvevia.ergedd.data;

/**
 * A category tab of the old video tab, with its normal and selected icons.
 */
public class AlbumCategory {
    private int id;
    private String name;
    public String icon;
    public String active_icon;
    private int copyright_sensitive;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 1 when the category is hidden where copyright is restricted (RegionUtil).
     */
    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }
}
