/*
 * Records one video playback session for reporting: start and end times, end position, duration
 * and an online flag. It also keeps lists of buffering, lag, failure and prepare events, each
 * stored as an Extra with a time, position, duration, URL and error details. The add methods cap
 * these lists at 5 (loads, fails, prepare) or 10 (lags), and checkReports rejects a batch that is
 * too large or has any list longer than 10. filter keeps only sessions that started within the
 * last 48 hours. related_stats is built from an album id and an optional positive source through
 * the two setRelated_stats overloads.
 */
package com.lorvevia.ergedd.data;

import com.danikula.videocache.ProxyCache;

import app.core.common.media.cache.download.DownloadRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayReport implements Serializable {
    public long start_time;//    开始播放的时间戳，精确到秒
    public long end_time;//    结束播放的时间戳
    public long end_position;//    结束播放点，整型

    public String video_id;//    播放视频的ID
    /**
     * The lists start empty so that the add methods and checkReports can call size() at once; the
     * caps apply only when the add methods are used.
     */
    public ArrayList<Extra> loads = new ArrayList<>();//    缓冲
    public ArrayList<Extra> lags = new ArrayList<>();//    卡顿
    public ArrayList<Extra> fails = new ArrayList<>();//    失败
    public ArrayList<Extra> prepare= new ArrayList<>();
    public boolean online;//    播放视频是否为在线视频
    private String videoSource;
    public String mark;
    public String rc;
    public ProxyCache.b_2 config;
    public long duration;
    public RelatedAlbum related_stats;

    /**
     * Boxed Integer fields let album_id and source stay null when no value is given.
     */
    public static class RelatedAlbum implements Serializable {

        public Integer album_id;
        public Integer source;

        public RelatedAlbum(Integer album_id, Integer source) {
            this.album_id = album_id;
            // Only a positive source is kept; null, 0 or a negative value leaves source null. For
            // example, (12, 0) gives album_id 12 and no source.
            if (source != null && source > 0) {
                this.source = source;
            }
        }

        public RelatedAlbum(Integer album_id) {
            this.album_id = album_id;
        }

        /**
         * Unboxes the field, so this throws NullPointerException when album_id is null.
         */
        public int getAlbum_id() {
            return album_id;
        }

        /**
         * Unboxes the field, so this throws NullPointerException when source was never set, as
         * after the one-argument constructor or a non-positive source.
         */
        public int getSource() {
            return source;
        }

        public void setAlbum_id(int album_id) {
            this.album_id = album_id;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }


    // 只保留开始时间在 48 小时以内的记录
    public boolean filter(){
        // Despite its name, the difference is in milliseconds: start_time is in seconds, so it is
        // multiplied by 1000 before being subtracted from the current millisecond clock.
        long timeDiffHours=0;
        timeDiffHours = System.currentTimeMillis() - getStart_time() * 1000;
        // 2*24*60*60*1000 = 172,800,000 ms, which is 48 hours. A start 50 hours ago gives
        // 180,000,000 and is rejected.
        if (timeDiffHours > 2 * 24 * 60 * 60 * 1000) {
            return false;
        }
        // A start time in the future gives a negative difference and is rejected as well.
        if (timeDiffHours < 0) {
            return false;
        }
        return true;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns false for more than 100 reports, or when any report has more than 10 lags, fails or
     * loads; the prepare list is not checked. An empty list passes, and a null list throws.
     */
    public static boolean checkReports(List<PlayReport> reports){
        if (reports.size() > 100){
            return false;
        }

        for (PlayReport report: reports){
            if (report.getLags().size() > 10){
                return false;
            }
            if (report.getFails().size() > 10){
                return false;
            }
            if (report.getLoads().size() > 10){
                return false;
            }

        }
        return true;
    }

    public static class Extra implements Serializable {
        /**
         * Keeps the result's message as error_code, and keeps its URL only when it is under 1024
         * characters. A null urlResult leaves both fields null and position at 0.
         */
        public Extra(long time, long duration, DownloadRequest.UrlResult urlResult) {
            this.time = time;
            this.duration = duration;
            if (urlResult != null) {
                error_code = urlResult.getMessage();
                if (urlResult.getUrl() != null && urlResult.getUrl().length() < 1024) {
                    this.url = urlResult.getUrl();
                }
            }
        }

        /**
         * Used for events with a known duration; error_code stays null.
         */
        public Extra(long time, long position, long duration, String url) {
            this.time = time;
            this.position = position;
            this.duration = duration;
            this.url = url;
        }

        /**
         * Used for events that carry an error code; duration stays 0.
         */
        public Extra(long time, long position, String url, String errorCode) {
            this.time = time;
            this.position = position;
            this.error_code = errorCode;
            this.url = url;
        }

        public String  error_stack;
        public String  header_code;
        public String  header_info;
        public long time;
        public long position;
        public long duration;
        public String url;
        public String  error_code;

        public long getDuration() {
            return duration;
        }

        public long getPosition() {
            return position;
        }

        public long getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setPosition(long position) {
            this.position = position;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getError_code() {
            return error_code;
        }

        public void setError_code(String error_code) {
            this.error_code = error_code;
        }

        public String getError_stack() {
            return error_stack;
        }

        public void setError_stack(String error_stack) {
            this.error_stack = error_stack;
        }

        public String getHeader_code() {
            return header_code;
        }

        public void setHeader_code(String header_code) {
            this.header_code = header_code;
        }

        public String getHeader_info() {
            return header_info;
        }

        public void setHeader_info(String header_info) {
            this.header_info = header_info;
        }
    }

    public String getVideoSource() {
        return videoSource;
    }


    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    /**
     * Once 5 loads are stored, further calls silently drop the event.
     */
    public void addLoad(Extra load){
        if (loads.size() < 5 ){
            loads.add(load);
        }
    }

    /**
     * Once 10 lags are stored, further calls silently drop the event.
     */
    public void addLag(Extra lag){
        if (lags.size() < 10 ){
            lags.add(lag);
        }
    }

    /**
     * Once 5 failures are stored, further calls silently drop the event.
     */
    public void addFail(Extra fail) {
        if (fails.size() < 5) {
            fails.add(fail);
        }
    }

    /**
     * Once 5 prepare events are stored, further calls silently drop the event.
     */
    public void addPrepare(Extra prepare) {
        if (this.prepare.size() < 5) {
            this.prepare.add(prepare);
        }
    }


    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getEnd_position() {
        return end_position;
    }

    public ProxyCache.b_2 getConfig() {
        return config;
    }

    public String getMark() {
        return mark;
    }

    public boolean isOnline() {
        return online;
    }

    public String getRc() {
        return rc;
    }

    public String getVideo_id() {
        return video_id;
    }

    public ArrayList<Extra> getLoads() {
        return loads;
    }

    public ArrayList<Extra> getLags() {
        return lags;
    }

    public ArrayList<Extra> getFails() {
        return fails;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setEnd_position(long end_position) {
        this.end_position = end_position;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }


    public void setConfig(ProxyCache.b_2 config) {
        this.config = config;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Replaces any earlier related_stats; the RelatedAlbum constructor decides whether source is
     * kept.
     */
    public void setRelated_stats(Integer albumId, Integer source) {
        this.related_stats = new RelatedAlbum(albumId, source);
    }

    /**
     * Replaces any earlier related_stats and leaves source null.
     */
    public void setRelated_stats(Integer albumId) {
        this.related_stats = new RelatedAlbum(albumId);
    }
}
