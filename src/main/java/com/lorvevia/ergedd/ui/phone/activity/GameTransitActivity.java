/*
 * ARouter fills the three fields from the route's extras when onCreate calls Router.inject, before
 * anything reads them. Control then takes one of two paths: a stored GameModel whose local file
 * still exists goes straight to openGame; otherwise getGameDetail leads to download and then
 * openGame. Any API or download failure shows a toast and finishes the screen. The orientation
 * comes from the route when it is given and otherwise from the game detail, and it is saved
 * together with the downloaded game.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.game.GameDetailModel;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;

import java.io.File;

import app.router.Router;
import app.util.ToastUtil;

/**
 * Opens a game by id: a game already in the game cache opens at once; otherwise the game is loaded from the game
 * API, its page downloaded into the game cache (stored as a GameModel, so it lists under downloads) and then
 * opened. The game page (/home/gameWebView) runs inside this screen.
 */
@Route(path = "/home/gameTransitPage")
public class GameTransitActivity extends UIBaseActivity {

    /**
     * Used for the stored-game lookup, for the "v1/games/{id}" request path and as the page's id
     * extra.
     */
    @Autowired(name = "id")
    public String gameId;

    @Autowired(name = "data")
    public String data;

    /**
     * "landscape" or "portrait" set the screen orientation; null means it is taken from the game
     * detail in download.
     */
    @Autowired(name = "orientation")
    public String orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        setContentView(R.layout.activity_game_transit);
        applyOrientation(orientation);
        GameModel stored = GameModel.getDownloadInfo(gameId);
        // A stored record is used only when its path is set and the file is still on disk;
        // otherwise the game is fetched and downloaded again.
        if (stored != null && stored.getGame_local_path() != null && new File(stored.getGame_local_path()).exists()) {
            openGame(stored.getGame_local_path());
            return;
        }
        Api.getGameServiceStatic().getGameDetail("v1/games/" + gameId).enqueue(new BaseApiListener<GameDetailModel>() {
            @Override
            public void onApiSuccess(GameDetailModel game) {
                download(game);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                ToastUtil.showMessage(error.getMessage());
                finish();
            }
        });
    }

    /**
     * Any other value, including null, leaves the requested orientation unchanged.
     */
    public final void applyOrientation(String orientation) {
        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Downloads the game's page into the temporary game cache, moves it into the game cache and stores it.
     */
    public final void download(final GameDetailModel game) {
        // Only when the route gave no orientation; the value chosen here is also the one stored
        // with the game.
        if (orientation == null) {
            orientation = game.orientation;
            applyOrientation(orientation);
        }
        // path is the final location inside the game cache; the task itself downloads into the
        // temporary cache, and downloadEnd moves the file across.
        final String path = DownloadTask.createGameDownloadTask(game.url);
        final DownloadTask task = DownloadTask.createGameTempDownloadTask(game.url, null);
        task.setOnDownloadListener(new DownloadTask.OnDownloadListener() {
            @Override
            public void downloadProgress(int currentSize, int totalSize) {
            }

            @Override
            public void downloadError(int totalSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMessage(getString(R.string.game_download_failed));
                        finish();
                    }
                });
            }

            @Override
            public void downloadStart(int totalSize) {
            }

            @Override
            public void downloadEnd(int totalSize) {
                File target = new File(path);
                // The parent directory is created before the move; a false return from renameTo
                // takes the same path as a failed download, a toast and then finish.
                target.getParentFile().mkdirs();
                if (!new File(task.getLocalPath()).renameTo(target)) {
                    downloadError(totalSize);
                    return;
                }
                // The record is written only after the move succeeds, so a stored path always
                // points to the moved file, which the existence check in onCreate then finds.
                LocalDatabaseHelper.getHelper().getGameDAO().createOrUpdate(new GameModel(game.id, orientation, path, game.icon));
                // openGame runs a fragment transaction, so it is posted to the UI thread rather
                // than run from the download callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openGame(path);
                    }
                });
            }
        });
        task.start();
    }

    public final void openGame(String path) {
        // The download or request may end after the user has left or after an error path has
        // finished the screen; in that case nothing is shown.
        if (isFinishing()) {
            return;
        }
        Fragment page = (Fragment) Router.getInstance().buildPostcardByPath("/home/gameWebView")
                .withString("url", Uri.fromFile(new File(path)).toString())
                .withString("id", gameId)
                .withString("data", data)
                .navigation();
        // commitAllowingStateLoss does not throw when the callback arrives after the activity's
        // state is saved, where a plain commit would.
        getSupportFragmentManager().beginTransaction().replace(R.id.game_transit_container, page).commitAllowingStateLoss();
    }
}
