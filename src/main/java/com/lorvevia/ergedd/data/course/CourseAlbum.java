package com.lorvevia.ergedd.data.course;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course album: its header texts and its lessons in order.
 */
public class CourseAlbum implements Serializable {
    public int id;
    public String title;
    public String sub_title;
    public String cover;
    public String tag;
    public String hot;
    public String description;
    public ArrayList<CourseAlbumItem> list;
}
