package com.dalnotra.myadsdk.model;

import java.util.List;

/**
 * The banner part of the ad config: its ad slots, size (width in percent, height in dp) and place.
 */
public class AdBannerModel {
    public List<AdItemModel> ads;
    public int ads_width;
    public int ads_height;
    public int position;
    public int margin_left;
}
