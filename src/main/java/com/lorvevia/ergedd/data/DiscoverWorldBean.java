/*
 * Describes one feed entry: the author, the text, a list of media sources and the video cover
 * size. TYPE_MUT_PIC and TYPE_VIDEO name the values 1 and 2.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class DiscoverWorldBean {
    public static final int TYPE_MUT_PIC = 1;
    public static final int TYPE_VIDEO = 2;

    public String id;
    /**
     * This is a String, while the TYPE_ constants above are ints.
     */
    public String type;
    public String avatar;
    public String username;
    public String created_at;
    public String trans;
    public String article;
    public List<String> source;
    public String video_cover;

    public int video_cover_width;
    public int video_cover_height;

    /**
     * It has no accessor in this class, so here it keeps its starting value TYPE_MUT_PIC.
     */
    private int itemViewType = TYPE_MUT_PIC;

    public boolean expose=false;
}
