package com.lorvevia.ergedd.data.syvazo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A fun-learning album: its header texts and its lessons in order.
 */
public class SyvaZoAlbum implements Serializable {
    public int id;
    public String title;
    public String sub_title;
    public String cover;
    public String tag;
    public String hot;
    public String description;
    public ArrayList<SyvaZoAlbumItem> list;
}
