/*
 * Container for a lobby listing: a count plus GamesLobbyModel entries, each carrying display
 * texts, image links, an item type and an orientation string.
 */
package com.lorvevia.ergedd.data.game;

import java.util.List;

public class GamesLobbyData {
    public int count;
    public List<GamesLobbyModel> data;

    public static class GamesLobbyModel {

        public String id;
        public String name;
        public String tag;
        public String url;
        public String icon;
        public int itemType;
        public String orientation;
        public String thumb;
        public String banner_url;

    }
}
