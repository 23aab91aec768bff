package com.lorvevia.ergedd.data;

/**
 * A read-aloud lesson in the list (GET v3/repeat_topics).
 */
public class ReadDataBean {
    public int id;
    public String name;
    public String icon;
    public int video_id;
    public String video_title;
    public String[] keywords;
    public int talk_count;
}
