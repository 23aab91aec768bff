/*
 * One test fetches the lobby list through the game service and collects the successful results in
 * got. It then puts a GameLobbyAdapter into a RecyclerView in a bare Activity and fills it with
 * the fetched games. It checks the item count and the second card's name, and that the play button
 * starts CommonWebActivity with the game's URL while the listener records "game <name>" and then
 * "play".
 */
package com.lorvevia.ergedd.ui.phone.game;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.data.constant.Constants;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.game.GamesLobbyData;
import com.lorvevia.ergedd.ui.phone.CommonWebActivity;
import com.lorvevia.ergedd.ui.phone.adapter.GameLobbyAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GamesLobbyClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Games: the lobby's page of games from the stand-in server, shown by GameLobbyAdapter's cards; a play tap
 * opens the game's page and tells the listener "game" then "play" (GamesLobbyFragment stays out, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class GameLobbyTest {

    @Test
    public void lobbyListsTheServersGamesAndPlayOpensTheGame() throws InterruptedException {
        // A failure adds nothing, so a size of 1 after settle proves exactly one successful reply.
        final List<GamesLobbyData> got = new ArrayList<>();
        // enqueue is asynchronous, and the arguments 1 and 20 are passed as they stand.
        Api.getGameServiceStatic().getGameLobbyList(Constants.GAME_LOBBY_LIST, 1, 20).enqueue(new BaseApiListener<GamesLobbyData>() {
            @Override
            public void onApiSuccess(GamesLobbyData data) {
                got.add(data);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
            }
        });
        settle();
        assertEquals(1, got.size());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A RecyclerView without a layout manager lays out no rows, so one is set before the
        // adapter.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        GameLobbyAdapter adapter = new GameLobbyAdapter();
        final List<String> taps = new ArrayList<>();
        adapter.setItemClickListener(new GamesLobbyClickListener() {
            public void onGameClick(GamesLobbyData.GamesLobbyModel m) { taps.add("game " + m.name); }
            public void onBannerClick(GamesLobbyData.GamesLobbyModel m) { taps.add("banner"); }
            public void onPlayClick(GamesLobbyData.GamesLobbyModel m) { taps.add("play"); }
        });
        list.setAdapter(adapter);
        host.setContentView(list);
        // Items are replaced before the layout pass, so the rows exist when holders are looked up.
        adapter.replaceItems(got.get(0).data);
        TestApp.layOut(list);

        // The reply's count equals the adapter's item count, so every game in the reply is shown.
        assertEquals(got.get(0).count, adapter.getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("数苹果", ((TextView) second.findViewById(R.id.game_name)).getText().toString());
        second.findViewById(R.id.game_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
        // endsWith keeps the check independent of the server's host.
        assertTrue(started.getStringExtra("url").endsWith("/media/game/2/index.html"));
        // ArrayList.toString gives "[a, b]", so this checks that one play tap reports the game
        // first and then the play, in that order.
        assertEquals("[game 数苹果, play]", taps.toString());
    }
}
