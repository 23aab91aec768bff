package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * A game entry on the home feed (remote config "v3_games_data"): its picture and the link it opens.
 */
public class GameDataBean implements Serializable {
    private String icon;
    private String link;

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
