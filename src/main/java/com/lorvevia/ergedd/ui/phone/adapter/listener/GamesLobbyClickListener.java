package com.lorvevia.ergedd.ui.phone.adapter.listener;

import com.lorvevia.ergedd.data.game.GamesLobbyData;

/**
 * Taps on a game lobby card (GamesLobbyItemViewHolder -> GamesLobbyFragment): onGameClick for a
 * banner or play tap, then the specific one.
 */
public interface GamesLobbyClickListener {
    void onGameClick(GamesLobbyData.GamesLobbyModel model);

    void onBannerClick(GamesLobbyData.GamesLobbyModel model);

    void onPlayClick(GamesLobbyData.GamesLobbyModel model);
}
