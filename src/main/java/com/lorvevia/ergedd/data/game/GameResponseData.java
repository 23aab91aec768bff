package com.lorvevia.ergedd.data.game;

import java.util.List;

/**
 * One page of the game list: the games and the total count.
 */
public class GameResponseData {
    public int count;
    public List<GameResponseModel> data;

    public static class GameResponseModel {
        public String id;
        public String thumb;
        /**
         * The link that opens the game.
         */
        public String url;
    }
}
