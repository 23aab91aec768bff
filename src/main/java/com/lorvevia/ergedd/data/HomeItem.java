package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.video.VideoModel;

/**
 * An entry of the old video feeds: a video or an album (item_type), with its album's name and
 * cover and the recommendation type it came from. image, position and end are set locally by the
 * category list (the category picture, the category index, and whether it is the category's last
 * entry).
 */
public class HomeItem {
    private String item_type;
    private VideoModel video;
    private Album album;
    private String album_name;
    private String album_icon;
    private String ai_recommend_type;

    public transient String image;
    public transient int position;
    public transient boolean end;

    public String getItem_type() {
        return item_type;
    }

    public VideoModel getVideo() {
        return video;
    }

    public Album getAlbum() {
        return album;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getAlbum_icon() {
        return album_icon;
    }

    public String getAi_recommend_type() {
        return ai_recommend_type;
    }
}
