package app.common.core.util;

import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;

import java.io.File;
import java.util.List;

/**
 * Deletes downloaded content: each game's row and its file in the game cache, on a thread of its own.
 */
public class DownloadDeleteHelper {

    public static void deleteGames(final List<GameModel> games) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (GameModel game : games) {
                    LocalDatabaseHelper.getHelper().getGameDAO().deleteById(game.getId());
                    if (game.getGame_local_path() != null) {
                        new File(game.getGame_local_path()).delete();
                    }
                }
            }
        }).start();
    }
}
