package com.lorvevia.ergedd.ui.phone.adapter.listener;

import com.lorvevia.ergedd.data.game.GameNumberItem;

/**
 * Tap on a game of a number album (GameNumberAlbumItemViewHolder -> NumberAlbumActivity).
 */
public interface GameNumberClickListener {
    void onItemClick(GameNumberItem item);
}
