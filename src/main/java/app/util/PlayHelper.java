package app.util;

import android.content.Context;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry points that open the video player for an album or a list of videos from the older list
 * screens, and the switch that allows playing over mobile data.
 */
public class PlayHelper {

    private static boolean mobilePlayAllowed;

    /**
     * A parent allowed playing over mobile data; it stays allowed for the rest of the process.
     */
    public static void allowMobilePlay() {
        mobilePlayAllowed = true;
    }

    public static boolean isMobilePlayAllowed() {
        return mobilePlayAllowed;
    }

    public static void playAlbum(Context context, Album album) {
        if (album != null) {
            VideoPlayerActivityV5.start(context, album);
        }
    }

    /**
     * The album always opens at its own current video; position and source are the caller's
     * bookkeeping.
     */
    public static void playAlbum(Context context, Album album, int position, String source) {
        playAlbum(context, album);
    }

    public static void playAlbum(Context context, Album album, int position, String source, String rc) {
        playAlbum(context, album);
    }

    public static void playVideos(Context context, List<VideoModel> videos, int albumId, boolean fromCache,
                                  int position, String listName, int pageIndex) {
        startList(context, videos, position);
    }

    public static void playVideoList(Context context, List<VideoModel> videos, int listIndex, boolean fromCache,
                                     int position, String listName, Object pageInfo) {
        startList(context, videos, position);
    }

    public static void playVideo(Context context, VideoModel video, int count, String source) {
        List<VideoModel> one = new ArrayList<>();
        one.add(video);
        startList(context, one, 0);
    }

    public static void playSingleVideo(Context context, VideoModel video, int count, String source, String rc) {
        playVideo(context, video, count, source);
    }

    private static void startList(Context context, List<VideoModel> models, int position) {
        if (models == null || models.isEmpty()) {
            return;
        }
        ArrayList<Video> videos = new ArrayList<>();
        for (VideoModel model : models) {
            if (model != null) {
                videos.add(toVideo(model));
            }
        }
        int index = Math.max(0, Math.min(position, videos.size() - 1));
        VideoPlayerActivityV5.start(context, videos, index);
    }

    private static Video toVideo(VideoModel model) {
        Video video = new Video();
        video.setId(model.getId());
        video.setAlbumId(model.getAlbumId());
        video.setName(model.getName() == null ? "" : model.getName());
        video.setImage(model.getImage() == null ? "" : model.getImage());
        video.setDuration(model.getDuration());
        return video;
    }
}
