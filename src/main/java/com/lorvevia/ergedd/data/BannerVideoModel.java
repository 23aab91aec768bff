/*
 * Carries the images, titles, description and ids for one banner entry that refers to a video
 * inside an album.
 */
package com.lorvevia.ergedd.data;

public class BannerVideoModel {
    public String albumImage;//    图片
    public String albumIcon;//    角标
    public String videoImage;//    图片
    public String videoTitle;//    名称
    public String description;//    描述
    public String hotText;//    热播语
    public String albumId;
    public int videoId;
    public String rc;

    public String albumTitle;
}
