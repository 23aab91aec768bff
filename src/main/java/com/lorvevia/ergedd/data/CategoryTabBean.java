package com.lorvevia.ergedd.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A home tab (GET v4/tabs): its id feeds the tab_id of the category calls.
 */
public class CategoryTabBean implements Serializable {
    private int id;
    private String name;
    private boolean is_default;
    private ArrayList<BannerData> banners;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public ArrayList<BannerData> getBanners() {
        return banners;
    }
}
