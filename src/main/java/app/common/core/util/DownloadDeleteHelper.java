package app.common.core.util;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;

import app.util.CacheUtil;
import lib.shared.core.util.VideoDeleteHelper;

import java.util.List;

/**
 * Deletes what the download lists picked in edit mode: whole albums (their downloaded videos, then
 * the album row) and downloaded games (the unpacked folder and the row).
 */
public class DownloadDeleteHelper {

    public static void deleteAlbums(List<Album> albums) {
        for (Album album : albums) {
            for (Integer id : album.getRelatedVideoIds()) {
                VideoDeleteHelper.deleteVideo(id);
            }
            album.delete();
        }
    }

    public static void deleteGames(List<GameModel> games) {
        for (GameModel game : games) {
            CacheUtil.deleteFile(game.getGame_local_path());
            LocalDatabaseHelper.getHelper().getGameDAO().deleteById(game.getId());
        }
    }
}
