/*
 * Central video record: a Serializable bean whose @DatabaseField members ORMLite stores in the
 * VideoInfo table, while album, grade, duration, download and display state travel only in memory
 * or through Java serialization. The favourite and play-record entities copy its persisted fields
 * and rebuild it with the thirteen-argument constructor. equals and hashCode use id alone, so
 * instances with the same id are interchangeable in sets and maps. A negative id marks a
 * placeholder such as the one createEmptyVideo returns.
 */
package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Share;

import app.core.AppContextHolder;
import com.brironix.ergedd.api.RetrofitHelper;

import java.io.Serializable;

@DatabaseTable(tableName = "VideoInfo")
public class VideoModel implements Serializable {
    public static String TABLE_NAME = "VideoInfo";
    /**
     * Values for download_type; that public field defaults to 0, which matches neither constant
     * until it is set.
     */
    public static final int DOWNLOAD_TYPE_NORMAL = 1;
    public static final int DOWNLOAD_TYPE_DISABLE = 2;
    /**
     * Not a column, but serialized with the model when non-null, so Album must be Serializable for
     * Java serialization of a VideoModel to succeed.
     */
    public Album album;
    public int grade;
    /**
     * Not a column; the long constructors set it, and copies rebuilt from favourite or play-record
     * rows pass 0.
     */
    private float duration;
    /**
     * Int flag read by isCopyright_sensitive despite that getter's boolean-style name; starts at
     * 0.
     */
    public int copyright_sensitive=0;

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    // 视频下载地址
    private String downloadUrl;
    private String ignore_copyrights;
    /**
     * Public list and display state with no accessors; none of these are stored in the table.
     */
    public boolean start;
    public int itemType;
    public int position;

    /**
     * Reached only through getType and setType; not stored.
     */
    private int type;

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
    private int play_count;

    // 年龄分级
    @DatabaseField
    private int age_type;

    // 版权类型
    @DatabaseField
    private int copyright_type;

    // 版权名
    @DatabaseField
    private String copyright_name;

    // 爱奇艺视频文件id
    @DatabaseField
    private String iqiyi_fileid;

    /**
     * 所属的专辑id
     */
    @DatabaseField
    private int album_id;

    /**
     * Exposed both directly and through getDownload_type and setDownload_type; compare it with
     * DOWNLOAD_TYPE_NORMAL and DOWNLOAD_TYPE_DISABLE.
     */
    public int download_type;
    private String gif_image;
    //看推荐流的位置索引
    @DatabaseField
    private int index;
    private boolean isLock;

    /**
     * Carried in memory through getRc and setRc; not a column.
     */
    private String rc; // 推荐算法

    /**
     * Display flag read by getShowGifImage; nothing here checks that gif_image is set when it is
     * true.
     */
    private boolean showGifImage;

    /**
     * Separate from the persisted index column; this class never sets it.
     */
    public int realIndex;
    public VideoModel() {
    }

    /**
     * Placeholder shown while content loads: id -1 makes isFakeData true, and the name is a
     * loading label.
     */
    public static VideoModel createEmptyVideo() {
        VideoModel emptyModel = new VideoModel();
        emptyModel.setId(-1);
        emptyModel.setName("读取中...");
        return emptyModel;
    }

    /**
     * Any negative id counts as fake, not only the -1 from createEmptyVideo; id 0 counts as real.
     */
    public boolean isFakeData() {
        return id < 0;
    }

    /**
     * Same order as the favourite and play-record constructors, with duration and album_id added
     * at the end; the camelCase parameters fill the snake_case fields.
     */
    public VideoModel(int id, String name, String image, String resource, String singer, int authorize, int playCount, int ageType, int copyrightType, String copyrightName, String iqiyiFileid, float duration, int album_id) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.play_count = playCount;
        this.age_type = ageType;
        this.copyright_type = copyrightType;
        this.copyright_name = copyrightName;
        this.iqiyi_fileid = iqiyiFileid;
        this.duration = duration;
        this.album_id = album_id;
    }

    /**
     * Short form that sets only four fields; the rest keep defaults, such as album_id 0 and a null
     * resource.
     */
    public VideoModel(int id, String name, String image, float duration){
        this.id = id;
        this.name = name;
        this.image = image;
        this.duration = duration;
    }

    public int getAgeType() {
        return age_type;
    }

    public int getAlbumId() {
        return album_id;
    }

    public int getAuthorize() {
        return authorize;
    }

    public String getCopyrightName() {
        return copyright_name;
    }

    public int getCopyrightType() {
        return copyright_type;
    }

    /**
     * Returns the raw int, so callers compare it against values rather than treat it as a boolean.
     */
    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public float getDuration() {
        return duration;
    }

    public String getGif_image() {
        return gif_image;
    }

    public int getGrade() {
        return grade;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIndex() {
        return index;
    }

    public String getIqiyiFileid() {
        return iqiyi_fileid;
    }

    public String getName() {
        return name;
    }

    public int getPlayCount() {
        return play_count;
    }

    public String getRc() {
        return rc;
    }

    public String getResource() {
        return resource;
    }

    /**
     * 创建分享对象
     */
    public Share getShare() {
        // Builds a new Share on each call; title and image come from this video, and the content
        // text is the app name resource.
        Share share = new Share();
        share.setImageUrl(this.getImage());
        share.setTitle(this.getName());
        share.setContent(AppContextHolder.getApplication().getString(R.string.app_name));
        // Link is the API base URL plus "video/" and the id; for example, id 42 gives BASE_URL +
        // "video/42".
        share.setUrl(RetrofitHelper.BASE_URL + "video/" + getId());
        share.setId(this.getId());
        return share;
    }

    public boolean getShowGifImage() {
        return showGifImage;
    }

    public String getSinger() {
        return singer;
    }

    public int getType() {
        return type;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setAgeType(int ageType) {
        this.age_type = ageType;
    }

    public void setAlbumId(int albumId) {
        this.album_id = albumId;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyright_name = copyrightName;
    }

    public void setCopyrightType(int copyrightType) {
        this.copyright_type = copyrightType;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setGif_image(String gif_image) {
        this.gif_image = gif_image;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIqiyiFileid(String iqiyiFileid) {
        this.iqiyi_fileid = iqiyiFileid;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayCount(int playCount) {
        this.play_count = playCount;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }


    public void setShowGifImage(boolean showGifImage) {
        this.showGifImage = showGifImage;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Short id:name form, for example "42:Song".
        return "" + this.id + ":" + this.name;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which compares only id.
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        // Any VideoModel, including a subclass instance, with an equal id matches; all other
        // fields are ignored.
        if (obj instanceof VideoModel) {
            VideoModel videoModel = (VideoModel) obj;
            if (videoModel != null && videoModel.id == this.id) {
                return true;
            }
        }
        return false;
    }
}
