/*
 * Plain data holder for one game entry, with its display texts, cover image and a list of
 * GameNumberItem children.
 */
package com.lorvevia.ergedd.data.game;

import java.util.List;

public class GameNumber {

    public int id;
    public String title;
    public String sub_title;

    public String tag;

    public String hot;
    public String description;
    public String cover;

    public List<GameNumberItem> list;

}
