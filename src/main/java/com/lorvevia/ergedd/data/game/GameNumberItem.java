package com.lorvevia.ergedd.data.game;

import java.io.Serializable;

/**
 * One game of a number album; scheme is the link that opens it. history marks the copy of the last
 * opened game that the album screen pins at the top; it is local and not part of the server's
 * answer.
 */
public class GameNumberItem implements Serializable {
    private int id;
    private String title;
    private String cover;
    private String description;
    private String scheme;
    private transient boolean history;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }
}
