/*
 * ORMLite entity for play history, with id as the primary key, so each video has at most one row.
 * It copies VideoModel's persisted fields plus a local play counter. creatVideoPlayRecordInfo
 * builds a record from a VideoModel with the counter at 1, and getVideoModel turns a record back
 * into a VideoModel. Nothing here increments the counter, so repeat plays are counted only by
 * callers that read it and write it back through setVideoLocalPlayCount.
 */
package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Video 播放记录信息
 */
@DatabaseTable(tableName = "VideoPlayRecordInfo")
public class VideoPlayRecordInfo {

    /**
     * Must match the tableName in the annotation.
     */
    public static String TABLE_NAME = "VideoPlayRecordInfo";

    // 视频ID
    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    // 视频名称
    @DatabaseField
    private String name;

    // 视频图片
    @DatabaseField
    private String image;

    // 视频地址
    @DatabaseField
    private String resource;

    // 演唱者
    @DatabaseField
    private String singer;

    // 权限
    @DatabaseField
    private int authorize;

    //播放量
    @DatabaseField
    private int playCount;

    // 年龄分级
    @DatabaseField
    private int ageType;

    // 版权类型
    @DatabaseField
    private int copyrightType;

    // 版权名
    @DatabaseField
    private String copyrightName;

    // 爱奇艺视频文件id
    @DatabaseField
    private String iqiyiFileid;

    // 在本地的播放次数
    @DatabaseField
    private int videoLocalPlayCount;


    // 数据库必须要有无参构造函数
    public VideoPlayRecordInfo() {

    }

    /**
     * Same argument order as the favourite entity's constructor; adjacent ints and Strings can be
     * swapped without a compile error.
     */
    public VideoPlayRecordInfo(int id, String name, String image, String resource, String singer, int authorize, int playCount, int ageType, int copyrightType, String copyrightName, String iqiyiFileid) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.playCount = playCount;
        this.ageType = ageType;
        this.copyrightType = copyrightType;
        this.copyrightName = copyrightName;
        this.iqiyiFileid = iqiyiFileid;
        // A new record starts at one local play; the no-argument constructor leaves 0, and ORMLite
        // then sets the stored value when loading.
        videoLocalPlayCount = 1;
    }

    public int getAgeType() {
        return ageType;
    }

    public int getAuthorize() {
        return authorize;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public int getCopyrightType() {
        return copyrightType;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIqiyiFileid() {
        return iqiyiFileid;
    }

    public String getName() {
        return name;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getResource() {
        return resource;
    }

    public String getSinger() {
        return singer;
    }

    /**
     * Changes only through setVideoLocalPlayCount.
     */
    public int getVideoLocalPlayCount() {
        return videoLocalPlayCount;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public void setCopyrightType(int copyrightType) {
        this.copyrightType = copyrightType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIqiyiFileid(String iqiyiFileid) {
        this.iqiyiFileid = iqiyiFileid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setVideoLocalPlayCount(int videoLocalPlayCount) {
        this.videoLocalPlayCount = videoLocalPlayCount;
    }

    /**
     * 创建播放记录信息
     *
     * @param videoModel VideoModel 对象
     *
     * @return VideoPlayRecordInfo 对象
     */
    public static VideoPlayRecordInfo creatVideoPlayRecordInfo (VideoModel videoModel) {

        // Null input yields null rather than throwing, so callers must check the result before
        // saving it.
        if (videoModel == null) {
            return null;
        }
        int id = videoModel.getId();
        int ageType = videoModel.getAgeType();
        int authorize = videoModel.getAuthorize();
        int copyrightType = videoModel.getCopyrightType();
        String copyrightName = videoModel.getCopyrightName();
        String image = videoModel.getImage();
        String iqiyiFileid = videoModel.getIqiyiFileid();
        String singer = videoModel.getSinger();
        int playCount = videoModel.getPlayCount();
        String name = videoModel.getName();
        String resource = videoModel.getResource();

        // The constructor sets the local counter to 1; album_id, index and duration from the model
        // are not copied.
        VideoPlayRecordInfo videoPlayRecordInfo = new VideoPlayRecordInfo(id, name, image, resource,
                singer, authorize, playCount, ageType, copyrightType, copyrightName, iqiyiFileid);
        return videoPlayRecordInfo;
    }

    /**
     * Rebuilds a VideoModel with duration and album_id of 0 because this row holds neither, and
     * drops videoLocalPlayCount; a model saved with album_id 7 comes back with album_id 0.
     */
    public VideoModel getVideoModel() {
        return new VideoModel(id, name, image, resource, singer, authorize, playCount, ageType, copyrightType, copyrightName, iqiyiFileid, 0, 0);
    }
}
