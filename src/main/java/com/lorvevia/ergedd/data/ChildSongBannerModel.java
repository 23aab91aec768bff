package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * The banner of a song playlist: its slides.
 */
public class ChildSongBannerModel {
    public List<ChildSongBannerItemModel> slide;
}
