package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.ergedd.data.FavoriteSongInfo;

/**
 * 视频的收藏信息
 */
@Deprecated
@DatabaseTable(tableName = "VideoFavouriteInfo")
public class VideoFavouriteInfo{

    /**
     * Mirrors the annotation's tableName; changing one without the other leaves them naming
     * different tables.
     */
    public static String TABLE_NAME = "VideoFavouriteInfo";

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

    /**
     * ORMLite needs this no-argument constructor to create instances when reading rows.
     */
    public VideoFavouriteInfo() {

    }

    public VideoFavouriteInfo(int id, String name, String image, String resource, String singer, int authorize, int playCount, int ageType, int copyrightType, String copyrightName, String iqiyiFileid) {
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
    }

    /**
     * Copies each stored field through the model's getters; a null model throws
     * NullPointerException here, unlike VideoPlayRecordInfo's factory, which returns null.
     */
    public static VideoFavouriteInfo createFavouriteVideoInfo(VideoModel videoModel){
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

        return new VideoFavouriteInfo(id,name,image,resource,singer,authorize,playCount,ageType,copyrightType,copyrightName,iqiyiFileid);
    }

    /**
     * Maps a favourite song's song_* getters onto the video columns, keeping the song's id as this
     * row's key.
     */
    public static VideoFavouriteInfo createFavouriteVideoInfo(FavoriteSongInfo songInfo){
        int id = songInfo.getId();
        String iqiyiFileid = songInfo.getSong_iqiyi_fileid();
        String name = songInfo.getSong_name();
        String image = songInfo.getSong_image();
        String resource = songInfo.getSong_url();
        // The song record supplies neither value, so singer is null and authorize is -1 rather
        // than the int default 0.
        String singer = null;
        int authorize = -1;
        int playCount = songInfo.getSong_play_count();
        int ageType = songInfo.getSong_age_type();
        int copyrightType = songInfo.getSong_copy_right_type();
        String copyrightName = songInfo.getCopyright_name();
        return new VideoFavouriteInfo(id,name,image,resource,singer,authorize,playCount,ageType,copyrightType,copyrightName,iqiyiFileid);
    }

    /**
     * Builds a new VideoModel on every call, passing 0 for duration and album_id because neither
     * is stored here; all other VideoModel-only fields keep their defaults.
     */
    public VideoModel getVideoModel(){
        return new VideoModel(id,name,image,resource,singer,authorize,playCount,ageType,copyrightType,copyrightName,iqiyiFileid, 0, 0);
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

    @Override
    public String toString() {
        // Labelled "Videos" instead of the class name; lists every persisted field.
        return "Videos{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", resource='" + resource + '\'' +
                ", singer='" + singer + '\'' +
                ", authorize=" + authorize +
                ", playCount=" + playCount +
                ", ageType=" + ageType +
                ", copyrightType=" + copyrightType +
                ", copyrightName='" + copyrightName + '\'' +
                ", iqiyiFileid='" + iqiyiFileid + '\'' +
                '}';
    }
}
