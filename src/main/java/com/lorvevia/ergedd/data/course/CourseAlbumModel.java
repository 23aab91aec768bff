package com.lorvevia.ergedd.data.course;

/**
 * A course album in the spelling list; url is the link that opens it.
 */
public class CourseAlbumModel {
    private String name;
    private String description;
    private String cover;
    private String url;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
