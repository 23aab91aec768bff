package com.lorvevia.ergedd.data.syvazo;

import java.io.Serializable;

/**
 * One lesson of a fun-learning album. vip is "1" for a VIP lesson. history marks the copy of the last opened
 * lesson that the album screen pins at the top; it is local and not part of the server's answer.
 */
public class SyvaZoAlbumItem implements Serializable, Cloneable {
    private int id;
    private String title;
    private String cover;
    private String description;
    private String vip;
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

    public String getVip() {
        return vip;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
