/*
 * Describes one category by icon, id, image and name, together with its list of HomeItem videos.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class VideoCategoryModel {
    public String icon;
    public String id;
    public String image;
    public String name;
    public List<HomeItem> videos;
}
