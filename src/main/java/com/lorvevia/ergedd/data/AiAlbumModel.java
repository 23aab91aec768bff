/*
 * Holds one album's display strings, plus a drawable marked transient so that serialization skips
 * it.
 */
package com.lorvevia.ergedd.data;

import android.graphics.drawable.Drawable;

public class AiAlbumModel {

    public String icon_bg_color;
    public String category_icon;
    public String hot_icon;
    public String album_name;
    public String album_id;
    public String album_icon;


    public transient Drawable backDrawable;

}
